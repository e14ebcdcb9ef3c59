/*
 * Splits a free-form full name into prefix, given names, middle name, family name and suffix,
 * using caller-supplied word sets matched in upper case. A tokenizer first breaks the name into at
 * most ten words and records which ones were followed by a dot. The split then narrows a start/end
 * window over those words: the prefix is taken from the front, then the suffix, family name and
 * middle name from the back, and whatever is left becomes the given names. Name holds the result
 * and converts it to a single string or a five-slot array.
 */
package se.melterel.contactsync.commons;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Algorithm for splitting up a full name into it's components.
 *
 * It also supports suffixes like "Jr."
 */
public class NameSplitter {

    public static final int MAX_TOKENS = 10;

    public static class Name {

        private String prefix;
        private String givenNames;
        private String middleName;
        private String familyName;
        private String suffix;

        public Name() {
        }

        /**
         * Reads the array as family, given, middle, prefix, suffix in that order. The fall-through
         * fills every slot the array length covers, and arrays longer than five ignore the extra
         * entries.
         */
        public Name(String[] n) {
            if (n != null && n.length > 0) {
                switch (n.length) {
                    default:
                        suffix = n[4];
                    case 4:
                        prefix = n[3];
                    case 3:
                        middleName = n[2];
                    case 2:
                        givenNames = n[1];
                    case 1:
                        familyName = n[0];
                }
            }
        }

        public Name(String prefix, String givenNames, String middleName,
                    String familyName, String suffix) {
            this.prefix = prefix;
            this.givenNames = givenNames;
            this.middleName = middleName;
            this.familyName = familyName;
            this.suffix = suffix;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getGivenNames() {
            return givenNames;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getSuffix() {
            return suffix;
        }

        public void clear() {
            prefix = givenNames = middleName = familyName = suffix = null;
        }

        /**
         * Joins the non-empty parts with single spaces in prefix, given, middle, family, suffix
         * order, or returns null when all are empty.
         */
        public String asFN() {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(prefix)) {
                sb.append(prefix);
            }
            if (!TextUtils.isEmpty(givenNames)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(givenNames);
            }
            if (!TextUtils.isEmpty(middleName)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(middleName);
            }
            if (!TextUtils.isEmpty(familyName)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(familyName);
            }
            if (!TextUtils.isEmpty(suffix)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(suffix);
            }
            return (sb.length() > 0) ? sb.toString() : null;
        }

        /**
         * The array is sized up to the last non-empty slot, so earlier empty slots stay null. For
         * example, given names only yields a two-element array with a null family name. It returns
         * null when every part is empty.
         */
        public String[] asN() {
            int size = 0;
            if (!TextUtils.isEmpty(suffix)) {
                size = 5;
            } else if (!TextUtils.isEmpty(prefix)) {
                size = 4;
            } else if (!TextUtils.isEmpty(middleName)) {
                size = 3;
            } else if (!TextUtils.isEmpty(givenNames)) {
                size = 2;
            } else if (!TextUtils.isEmpty(familyName)) {
                size = 1;
            }
            String[] n = null;
            if (size > 0) {
                n = new String[size];
                switch (size) {
                    case 5:
                        n[4] = suffix;
                    case 4:
                        n[3] = prefix;
                    case 3:
                        n[2] = middleName;
                    case 2:
                        n[1] = givenNames;
                    default:
                        n[0] = familyName;
                }
            }
            return n;
        }
    }

    /**
     * Keeps the delimiters as tokens so that dots can be recorded. Spaces and commas are dropped,
     * and a dot sets the bit of the word before it instead of being stored. Words past MAX_TOKENS
     * are ignored.
     */
    private static class NameTokenizer extends StringTokenizer {

        private final String[] mTokens = new String[MAX_TOKENS];
        private int mDotBitmask;
        private int mStartPointer;
        private int mEndPointer;

        public NameTokenizer(String fullName) {
            super(fullName, " .,", true);
            while (hasMoreTokens() && mEndPointer < MAX_TOKENS) {
                String token = nextToken();
                if (token.length() > 0) {
                    final char firstChar = token.charAt(0);
                    if (firstChar == ' ' || firstChar == ',') {
                        continue;
                    } else if (mEndPointer > 0 && token.charAt(0) == '.') {
                        mDotBitmask |= 1 << (mEndPointer - 1);
                        continue;
                    }
                }
                mTokens[mEndPointer++] = token;
            }
        }

        public boolean hasDot(int token) {
            return ((1 << token) & mDotBitmask) != 0;
        }
    }

    private final HashSet<String> mPrefixesSet;
    private final HashSet<String> mLastNamePrefixesSet;
    private final HashSet<String> mSuffixesSet;
    private final HashSet<String> mConjuctions;
    /**
     * The length of the longest suffix entry lets parseSuffix stop building longer candidates
     * early.
     */
    private final int mMaxSuffixLength;

    public NameSplitter(String[] commonPrefixes, String[] commonLastNamePrefixes,
                        String[] commonSuffixes, String[] commonConjunctions) {
        mPrefixesSet = convertToSet(commonPrefixes);
        mLastNamePrefixesSet = convertToSet(commonLastNamePrefixes);
        mSuffixesSet = convertToSet(commonSuffixes);
        mConjuctions = convertToSet(commonConjunctions);
        int maxLength = 0;
        for (String suffix : mSuffixesSet) {
            if (suffix.length() > maxLength) {
                maxLength = suffix.length();
            }
        }
        mMaxSuffixLength = maxLength;
    }

    /**
     * Entries are trimmed and upper-cased to match the upper-cased tokens; a null array gives an
     * empty set.
     */
    private static HashSet<String> convertToSet(final String[] strings) {
        HashSet<String> set = new HashSet<String>();
        if (strings != null) {
            for (String string : strings) {
                set.add(string.trim().toUpperCase());
            }
        }
        return set;
    }

    /**
     * Splits the full name into elements (as much as it can) and returns them
     * in the supplied buffer.
     */
    public int tokenize(String[] outputBuff, String fullName) {
        if (fullName == null) {
            return 0;
        }
        int outputCount = 0;
        NameTokenizer tokenizer = new NameTokenizer(fullName);
        if (tokenizer.mStartPointer == tokenizer.mEndPointer) {
            return 0; // no tokens at all.
        }
        String prefix = tokenizer.mTokens[tokenizer.mStartPointer];
        if (mPrefixesSet.contains(prefix.toUpperCase())) {
            // Skip the prefix
            tokenizer.mStartPointer++;
        }
        for (int i = tokenizer.mStartPointer; i < tokenizer.mEndPointer; i++) {
            outputBuff[outputCount++] = tokenizer.mTokens[i];
        }
        return outputCount;
    }

    /**
     * Fields are only assigned, never cleared, so reusing a Name needs clear() first. A suffix is
     * looked for only when more than two words exist, counting the prefix. A lone remaining word
     * with no prefix becomes the given name, not the family name.
     */
    public void split(Name name, String fullName) {
        if (fullName == null) {
            return;
        }
        NameTokenizer tokenizer = new NameTokenizer(fullName);
        parsePrefix(name, tokenizer);
        if (tokenizer.mEndPointer > 2) {
            parseSuffix(name, tokenizer);
        }
        if (name.prefix == null &&
                tokenizer.mEndPointer - tokenizer.mStartPointer == 1) {
            name.givenNames = tokenizer.mTokens[tokenizer.mStartPointer];
        } else {
            parseLastName(name, tokenizer);
            parseMiddleName(name, tokenizer);
            parseGivenNames(name, tokenizer);
        }
    }

    private void parsePrefix(Name name, NameTokenizer tokens) {
        if (tokens.mStartPointer == tokens.mEndPointer) {
            return;
        }
        String prefix = tokens.mTokens[tokens.mStartPointer];
        if (mPrefixesSet.contains(prefix.toUpperCase())) {
            name.prefix = prefix;
            tokens.mStartPointer++;
        }
    }

    /**
     * Tries the last word, then a dotted upper-case form built by walking backward over earlier
     * words. For example, "Ph.D." gives tokens Ph and D, both dotted; the candidate "D." fails,
     * then "PH.D." matches an entry "PH.D." and the suffix becomes "Ph.D.". The dot is added to
     * the upper-case form even without one in the input, so "Jr" also matches "JR.".
     */
    private void parseSuffix(Name name, NameTokenizer tokens) {
        if (tokens.mStartPointer == tokens.mEndPointer) {
            return;
        }
        String lastToken = tokens.mTokens[tokens.mEndPointer - 1];
        if (lastToken.length() > mMaxSuffixLength) {
            return;
        }
        String upperLastToken = lastToken.toUpperCase();
        if (mSuffixesSet.contains(upperLastToken)) {
            name.suffix = lastToken;
            tokens.mEndPointer--;
            return;
        }
        if (tokens.hasDot(tokens.mEndPointer - 1)) {
            lastToken += ".";
        }
        upperLastToken += ".";
        for (int i = tokens.mEndPointer - 1; ; ) {
            // The candidate only grows, so once it is longer than every suffix entry no match is
            // possible.
            if (upperLastToken.length() > mMaxSuffixLength) {
                break;
            }
            if (mSuffixesSet.contains(upperLastToken)) {
                name.suffix = lastToken;
                tokens.mEndPointer = i;
                return;
            } else if (i == tokens.mStartPointer) {
                break;
            } else {
                i--;
                if (tokens.hasDot(i)) {
                    lastToken = tokens.mTokens[i] + "." + lastToken;
                } else {
                    lastToken = tokens.mTokens[i] + " " + lastToken;
                }
                upperLastToken = tokens.mTokens[i].toUpperCase() + "."
                        + upperLastToken;
            }
        }
    }

    /**
     * The last word is the family name. A preceding word found in the last-name prefix set, with
     * or without a dot, is joined in front: with VAN in the set, "Ludwig van Beethoven" gives
     * family name "van Beethoven".
     */
    private void parseLastName(Name name, NameTokenizer tokens) {
        if (tokens.mStartPointer == tokens.mEndPointer) {
            return;
        }
        name.familyName = tokens.mTokens[tokens.mEndPointer - 1];
        tokens.mEndPointer--;
        if (tokens.mEndPointer - tokens.mStartPointer > 0) {
            String nextToLast = tokens.mTokens[tokens.mEndPointer - 1];
            String upperNextToLast = nextToLast.toUpperCase();
            if (mLastNamePrefixesSet.contains(upperNextToLast)
                    || mLastNamePrefixesSet.contains(upperNextToLast + ".")) {
                name.familyName = (tokens.hasDot(tokens.mEndPointer - 1)) ? nextToLast
                        + "." + " " + name.familyName
                        : nextToLast + " " + name.familyName;
                tokens.mEndPointer--;
            }
        }
    }

    /**
     * With exactly two words left, the last becomes the middle name. With more, it does so only
     * when the word before it is not a conjunction, so "John and Jane" stays whole as given names.
     */
    private void parseMiddleName(Name name, NameTokenizer tokens) {
        if (tokens.mStartPointer == tokens.mEndPointer) {
            return;
        }
        if (tokens.mEndPointer - tokens.mStartPointer <= 1) {
            return;
        }
        if ((tokens.mEndPointer - tokens.mStartPointer == 2)
                || !mConjuctions.contains(tokens.mTokens[tokens.mEndPointer - 2].toUpperCase())) {
            name.middleName = tokens.mTokens[tokens.mEndPointer - 1];
            tokens.mEndPointer--;
        }
    }

    /**
     * Several words are joined with spaces and their dots restored, e.g. "J. R." for tokens J and
     * R that were each followed by a dot.
     */
    private void parseGivenNames(Name name, NameTokenizer tokens) {
        if (tokens.mStartPointer == tokens.mEndPointer) {
            return;
        }
        if (tokens.mEndPointer - tokens.mStartPointer == 1) {
            name.givenNames = tokens.mTokens[tokens.mStartPointer];
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = tokens.mStartPointer; i < tokens.mEndPointer; i++) {
            if (i != tokens.mStartPointer) {
                sb.append(' ');
            }
            sb.append(tokens.mTokens[i]);
            if (tokens.hasDot(i)) {
                sb.append('.');
            }
        }
        name.givenNames = sb.toString();
    }
}
