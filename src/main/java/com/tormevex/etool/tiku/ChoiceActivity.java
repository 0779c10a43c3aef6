package com.tormevex.etool.tiku;

/**
 * A choice section of an exam: shown like a reading section, its topic and passage above the
 * option pager.
 */
public class ChoiceActivity extends ReadingActivity {
}
