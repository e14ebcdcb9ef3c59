/*
 * Keeps child nodes in an ArrayList. Once setOrder gives a list of names, the children are
 * re-sorted after every insertion by each child name's index in that list. Names that are not in
 * the list sort after all listed ones. Collections.sort is stable, so children with the same key
 * keep their insertion order.
 */
package se.melterel.contactsync.sync.engine.syncml.representation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ParentNode extends DocumentNode<Collection<DocumentNode<?>>> {

    private String[] order;
    private ChildSorter sorter;

    public ParentNode() {
        this((String) null);
    }

    public ParentNode(Enum<?> name) {
        this(name.name());
    }

    public ParentNode(String name) {
        super(name, new ArrayList<DocumentNode<?>>());
    }

    /**
     * Null and the node itself are ignored, but the same child can be added more than once.
     */
    public void append(DocumentNode<?> node) {

        if (node != null && node != this) {

            getValue().add(node);

            sort();
        }
    }

    /**
     * A position past the current size makes the ArrayList throw IndexOutOfBoundsException. When
     * an order is set, the following sort can move the node away from the given position.
     */
    public void appendAt(int position, DocumentNode<?> node) {

        if (node != null && position > -1) {

            ((List<DocumentNode<?>>) getValue()).add(position, node);

            sort();
        }
    }

    public String toString() {

        StringBuilder s = new StringBuilder();

        String name = getName();

        // The child list renders through ArrayList.toString, so the children appear bracketed and
        // comma-separated, each shown by its own toString.
        s.append("<").append(name).append(">").append(getValue()).append("</").append(name).append(">");

        return s.toString();
    }

    /**
     * A null order drops the sorter. An empty array keeps a sorter, but sort() skips it. Either
     * way, the existing children are left in place.
     */
    public void setOrder(String[] order) {

        this.order = order;

        if (order == null) {

            sorter = null;

        } else {

            sorter = new ChildSorter();
        }

        sort();
    }

    protected void sort() {

        if (order != null && order.length > 0) {

            Collections.sort((List<DocumentNode<?>>) getValue(), sorter);
        }
    }

    class ChildSorter implements Comparator<DocumentNode<?>> {

        public int compare(DocumentNode<?> o1, DocumentNode<?> o2) {
            // Indices are never negative, so subtracting them cannot overflow. For example, with
            // the order {"A","B"}, children named B, X and A get keys 1, MAX_VALUE and 0, and they
            // sort as A, B, X.
            return indexOf(o1.getName()) - indexOf(o2.getName());
        }

        private int indexOf(String name) {

            int index = Integer.MAX_VALUE;

            // The loop stops at the first match, so a name listed twice uses its earliest index.
            for (int i = 0; i < order.length && index == Integer.MAX_VALUE; i++) {

                if (order[i].equals(name)) {

                    index = i;
                }
            }

            return index;
        }
    }
}
