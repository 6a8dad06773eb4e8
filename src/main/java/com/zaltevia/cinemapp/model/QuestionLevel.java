package com.zaltevia.cinemapp.model;

/**
 * The quiz levels: each one's node under freeQuiz/ and the factor its score is multiplied by.
 */
public enum QuestionLevel {
    LEVEL_1("level1", 1),
    LEVEL_2("level2", 2),
    LEVEL_3("level3", 3),
    LEVEL_4("level4", 4);

    private final String level;
    private final int levelFactor;

    QuestionLevel(String level, int levelFactor) {
        this.level = level;
        this.levelFactor = levelFactor;
    }

    public String getLevel() {
        return level;
    }

    public int getLevelFactor() {
        return levelFactor;
    }
}
