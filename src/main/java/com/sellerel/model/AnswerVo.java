package com.sellerel.model;

/**
 * One FAQ entry; qms_tel is not in the entry itself but copied from the page by
 * JsonParse.getAnswerPage, so every entry holds the same service phone.
 */
public class AnswerVo {

    private String question;//Question
    private String answer;//Answer
    private String qms_tel;//Service phone

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQms_tel() {
        return qms_tel;
    }

    /**
     * The only setter: the phone is filled in after parsing, because the entry itself has none.
     */
    public void setQms_tel(String qms_tel) {
        this.qms_tel = qms_tel;
    }
}
