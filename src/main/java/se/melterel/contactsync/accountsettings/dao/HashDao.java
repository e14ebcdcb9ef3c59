/*
 * Declares storage operations for Hash records, which are keyed by path, name and a numeric mark
 * within a subtree. The operations cover inserting, reading by mark, path, id or subtree,
 * re-marking, marking as deleted, and deleting by mark.
 */
package se.melterel.contactsync.accountsettings.dao;

import java.util.List;

import se.melterel.contactsync.accountsettings.entities.Hash;

@SuppressWarnings("unused")
public interface HashDao {
    Long insertHash(Long item_path, String item_name, Long item_mark, String item_hash);

    int updateMarkByMarkAndSub(Long oldMarkLong, String subtree, Long markLong );

    String getHashByPathAndMark(Long path, Long markLong);

    List<Hash> getHashByMarkAndSub(Long markLong, String subtree);

    List<Hash> getAllHashed();

    Long markHashAsDeleted(Long path, String subtree);

    int deleteHashByNotMarkAndSub(Long markLong, String subtree);

    int deleteHashByPathAndMarkAndSub(Long path, Long markLong, String subtree);

    int deleteHashByNotMarkAndSubUsingPath(Long markLong, String subtree);

    List<Hash> getHashBySub(String subtree);

    Hash getHashById(Long id);
}
