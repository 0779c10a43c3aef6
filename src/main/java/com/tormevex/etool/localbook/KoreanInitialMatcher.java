package com.tormevex.etool.localbook;

/**
 * Matches Hangul words against patterns that may use initial consonants (choseong) in place of
 * full syllables.
 */
public class KoreanInitialMatcher {

    private static final char hangulStart = (char)0xAC00;
    private static final char hangulEnd = (char)0xD7A3;

    /**
     * jamoLimit is not read anywhere in the code shown.
     */
    private static final char jamoLimit = (char)0x024C;

    private static final char[] jamoConsonants = {
            (char)0x3131, (char)0x3132, (char)0x3134, (char)0x3137, (char)0x3138, (char)0x3139, (char)0x3141, (char)0x3142,
            (char)0x3143, (char)0x3145, (char)0x3146, (char)0x3147, (char)0x3148, (char)0x3149, (char)0x314a, (char)0x314b,
            (char)0x314c, (char)0x314d, (char)0x314e
    };

    public static boolean matchesInitials(String word, String pattern) {
        // A pattern longer than the word fails at once; an empty pattern matches any word.
        if (word == null || pattern == null || pattern.length() > word.length()) {
            return false;
        }
        int patternIndex = 0;
        int wordIndex = 0;
        // Finds a contiguous match: leading mismatches move only the word, and once matching has
        // begun a mismatch restarts one character after where that attempt began.
        while (wordIndex < word.length() && patternIndex < pattern.length()) {
            // A syllable matches a consonant pattern char by its initial; otherwise characters
            // must be equal.
            if (isHangul(word.charAt(wordIndex)) && isJamoConsonant(pattern.charAt(patternIndex))) {
                if (pattern.charAt(patternIndex) == toJamoConsonant(word.charAt(wordIndex))) { // 초성끼리의 비교
                    patternIndex ++;
                    wordIndex ++;
                }
                else if (patternIndex > 0) { // 뒤에 있는 초성들이 다 같아야 함.
                    wordIndex = wordIndex - patternIndex + 1;
                    patternIndex = 0;
                }
                else {
                    wordIndex ++;
                }
            }
            else {
                if (pattern.charAt(patternIndex) == word.charAt(wordIndex)) {
                    patternIndex ++;
                    wordIndex ++;
                }
                else if (patternIndex > 0) { // 뒤에 있는 초성들이 다 같아야 함.
                    wordIndex = wordIndex - patternIndex + 1;
                    patternIndex = 0;
                }
                else {
                    wordIndex ++;
                }
            }
        }

        if (patternIndex == pattern.length()) {
            return true;
        }

        return false;
    }

    private static boolean isHangul(char ch) {
        return ch >= hangulStart && ch <= hangulEnd;
    }

    private static boolean isJamoConsonant(char ch) {
        for (char z : jamoConsonants) {
            if (ch == z) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each initial covers 21 vowels × 28 finals = 588 syllables; e.g. 0xAC00 + 588 gives index 1.
     */
    private static char toJamoConsonant(char ch) {
        return jamoConsonants[(ch - hangulStart) / (21 * 28)];
    }

}
