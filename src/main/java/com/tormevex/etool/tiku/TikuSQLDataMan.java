/*
 * Stores one JSON-serialized answer per questionId/examId pair in the tiku_question_answer table,
 * through the system database context that DbSupport provides. The singleton accessor builds the
 * instance on first use and makes sure the table exists before returning it. Saving deletes any
 * row for the same pair before inserting, so lookups by exam and question normally find at most
 * one row. Reads parse the content column back into QuestionAnswer with the shared Gson instance.
 */
package com.tormevex.etool.tiku;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.readfollow.DbSupport;

import java.util.ArrayList;
import java.util.List;

public class TikuSQLDataMan extends DbSupport {

    /**
     * Holds the single instance; it stays null until the first getDbDataManager call.
     */
    private static TikuSQLDataMan dbDataManager;

    /**
     * On the first call it builds the instance and runs checkQuestionAnswer before returning, so
     * callers always get a manager whose table has been checked.
     */
    public static TikuSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new TikuSQLDataMan();
            dbDataManager.checkQuestionAnswer();
        }
        return dbDataManager;
    }

    private TikuSQLDataMan() {
    }


    /**
     * The probe's result is thrown away. Any exception it raises, a missing table included, leads
     * to the create statement.
     */
    public void checkQuestionAnswer() {
        try {
            getSystemDbContext().queryList("select id from tiku_question_answer limit 1", new String[0]);
        } catch (Exception ex) {
            getSystemDbContext().execSQL("create table tiku_question_answer(" +
                    "id bigint auto_increment," +
                    "questionId int(11)," +
                    "examId int(11)," +
                    "time bigint(20)," +
                    "content text," +
                    " primary key(id));");
        }
    }

    /**
     * Deleting first keeps one row per pair. The time is set on the object before serialization so
     * the JSON carries it. The time column gets a second currentTimeMillis reading, which can
     * differ by a few milliseconds.
     */
    public synchronized void saveQuestionAnswer(QuestionAnswer questionAnswer) {
        deleteQuestionAnswer(questionAnswer.getQuestionId(), questionAnswer.getExamId());
        questionAnswer.setTime(System.currentTimeMillis());
        String ans = GsonHolder.getInstance().getGson().toJson(questionAnswer);
        getSystemDbContext().executeSQL("insert into tiku_question_answer(questionId,examId,time,content) values(?,?,?,?)",
                new String[]{String.valueOf(questionAnswer.getQuestionId()),
                String.valueOf(questionAnswer.getExamId()),
                String.valueOf(System.currentTimeMillis()), ans});
    }

    /**
     * The select lists id first, so ans[1] is the content. Rows that fail to parse are skipped, so
     * the result can be shorter than the row count. An exam with no rows gives an empty list.
     */
    public List<QuestionAnswer> listQuestionAnswerByExamId(int examId) {
        List<String[]> questionAnswer = getSystemDbContext().queryList("select id, content from tiku_question_answer where examId = ?", new String[]{String.valueOf(examId)});
        List<QuestionAnswer> resultAns = new ArrayList<QuestionAnswer>();
        for (String[] ans : questionAnswer) {
            try {
                resultAns.add(getQuestionAnswer(ans[1]));
            } catch (Exception ex) {
            }
        }
        return resultAns;
    }


    /**
     * Takes examId first, unlike isQuestionAnswer and deleteQuestionAnswer. Returns the first
     * matching row that parses, or null when no row matches or none parses.
     */
    public synchronized QuestionAnswer listQuestionAnswer(int examId, int questionId) {
        List<String[]> questionAnswer = getSystemDbContext().queryList("select id, content from tiku_question_answer where examId = ? and questionId =?", new String[]{String.valueOf(examId), String.valueOf(questionId)});
        List<QuestionAnswer> resultAns = new ArrayList<QuestionAnswer>();

        for (String[] ans : questionAnswer) {
            try {
                return getQuestionAnswer(ans[1]);
            } catch (Exception ex) {
            }
        }

        return null;
    }

    public QuestionAnswer getQuestionAnswer(String s) {
        return GsonHolder.getInstance().getGson().fromJson(s, QuestionAnswer.class);
    }


    /**
     * True when at least one row exists for the pair; the content is not parsed.
     */
    public boolean isQuestionAnswer(int questionId, int examId) {
        List<String[]> questionAnswer = getSystemDbContext().queryList("select id,content from tiku_question_answer where questionId = ? and examId = ?", new String[]{String.valueOf(questionId), String.valueOf(examId)});
        if (questionAnswer != null && questionAnswer.size() > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Removes every saved answer for the exam, whatever the question.
     */
    public void deleteExam(int examId) {
        getSystemDbContext().executeSQL("delete from tiku_question_answer   where examId = ?", new String[]{String.valueOf(examId)});
    }

    public void deleteQuestionAnswer(int questionId, int examId) {
        getSystemDbContext().executeSQL("delete from tiku_question_answer   where questionId = ? and examId = ?", new String[]{String.valueOf(questionId), String.valueOf(examId)});
    }

}
