package dev.torrerix.android.redfm.webServices;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Response of getContestData (method getContestquiz) and submitContestData (method saveContest): a
 * contest's questions and the user's state in it. isanswered is 0 to show the questions, 1 for the
 * thank-you text and 2 for the results. Serializable with its nested types, because it is passed
 * between the contest fragments in their arguments.
 */
public class ContestPojo implements Serializable {

    private int success;
    private String message;
    private int isanswered;
    private String thankyou;
    private String terms;
    private String contestdescription;
    private User user;
    private Question[] questions;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIsanswered() {
        return isanswered;
    }

    public void setIsanswered(int isanswered) {
        this.isanswered = isanswered;
    }

    public String getThankyou() {
        return thankyou;
    }

    public void setThankyou(String thankyou) {
        this.thankyou = thankyou;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getContestdescription() {
        return contestdescription;
    }

    public void setContestdescription(String contestdescription) {
        this.contestdescription = contestdescription;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Question[] getQuestions() {
        return questions;
    }

    public void setQuestions(Question[] questions) {
        this.questions = questions;
    }

    @Override
    public String toString() {
        return "ContestPojo{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", isanswered=" + isanswered +
                ", thankyou='" + thankyou + '\'' +
                ", contestdescription='" + contestdescription + '\'' +
                ", questions=" + Arrays.toString(questions) +
                '}';
    }

    /**
     * A question. questiontype is 1 for a quiz, 2 for a poll and 3 for a free-text answer. answer
     * (the chosen option id) and answerText (the typed text) hold the user's input until it is
     * sent.
     */
    public class Question implements Serializable {

        private String questionid;
        private String question;
        private int questiontype;
        private Option[] options;
        private String answer;
        private String answerText;

        public String getQuestionid() {
            return questionid;
        }

        public void setQuestionid(String questionid) {
            this.questionid = questionid;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public int getQuestiontype() {
            return questiontype;
        }

        public void setQuestiontype(int questiontype) {
            this.questiontype = questiontype;
        }

        public Option[] getOptions() {
            return options;
        }

        public void setOptions(Option[] options) {
            this.options = options;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getAnswerText() {
            return answerText;
        }

        public void setAnswerText(String answerText) {
            this.answerText = answerText;
        }
    }

    /**
     * An option of a question. answer is 1 for the correct option and useranswer 1 for the user's
     * pick; percentage is the share of all votes. selected holds the user's choice on screen.
     */
    public class Option implements Serializable {

        private String optId;
        private String option;
        private int answer;
        private int useranswer;
        private int percentage;
        private boolean selected;

        public String getOptId() {
            return optId;
        }

        public void setOptId(String optId) {
            this.optId = optId;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public int getAnswer() {
            return answer;
        }

        public void setAnswer(int answer) {
            this.answer = answer;
        }

        public int getUseranswer() {
            return useranswer;
        }

        public void setUseranswer(int useranswer) {
            this.useranswer = useranswer;
        }

        public int getPercentage() {
            return percentage;
        }

        public void setPercentage(int percentage) {
            this.percentage = percentage;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * The contact details sent with the answers.
     */
    public class User implements Serializable {

        private String firstname;
        private String lastname;
        private String phone;
        private String email;

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
