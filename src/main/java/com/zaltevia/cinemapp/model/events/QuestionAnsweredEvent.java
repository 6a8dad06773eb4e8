/*
 * Immutable event reporting whether an answered question was correct, read through
 * isAnswerCorrect().
 */
package com.zaltevia.cinemapp.model.events;

public class QuestionAnsweredEvent {

    private final boolean answerCorrect;

    public QuestionAnsweredEvent(boolean answerCorrect) {
        this.answerCorrect = answerCorrect;
    }

    public boolean isAnswerCorrect() {
        return this.answerCorrect;
    }
}
