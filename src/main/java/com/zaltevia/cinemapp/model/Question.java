/*
 * Holds a quiz item: an image URL, a list of strings and an int marking the correct answer. It is
 * serializable and printed by toString.
 */
package com.zaltevia.cinemapp.model;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {

    private int correctAnswer;
    private String imageUrl;
    private List<String> questions;

    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * here; setQuestions behaves the same way.
     */
    public Question(int correctAnswer, String imageUrl, List<String> questions) {
        this.correctAnswer = correctAnswer;
        this.imageUrl = imageUrl;
        this.questions = questions;
    }

    public void setCorrectAnswer(int correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    /**
     * Nothing here checks this value against the size of the list.
     */
    public int getCorrectAnswer() {
        return correctAnswer;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setQuestions(List<String> questions) {
        this.questions = questions;
    }

    public List<String> getQuestions() {
        return questions;
    }

    @Override
    public String toString() {
        return "Question{" +
                "correctAnswer = '" + correctAnswer + '\'' +
                ",imageUrl = '" + imageUrl + '\'' +
                ",questions = '" + questions + '\'' +
                '}';
    }
}
