package com.project.ideologicalpoliticalcloud.app.fragment;
import android.os.AsyncTask;
import android.text.TextUtils;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseFragment;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamination;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserInternalExamAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserInternalExamination;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity;
import java.util.ArrayList;
import java.util.List;
import org.litepal.LitePal;

/**
 * 校内考试
 *
 */

public class InternalExaminationFragment extends AbstractIdeologicalPoliticalCloudBaseFragment {
    /**
     * Response of the question-list request. It must be set, with a non-null body, before
     * PreDownloadAsyncTask runs, because doInBackground calls getBody() on it without a null
     * check.
     */
    private GetInternalExaminationQuestionListResultEntity mGetInternalExaminationQuestionListResultEntity;
    // 考试分数
    private String getScore = "";
    // 试卷详情ID
    private String mExamResultId = "";
    // 某次考试ID
    private String mCurrentExamId = "";

    /**
     * Rebuilds the local copy of one exam from the downloaded question list. For the exam in
     * mCurrentExamId it first clears the old bank, option, answer-note and user-exam rows. It then
     * turns every exam line into an InternalExamQuestionBank row with its options and saves the
     * student's existing answers. Finally it stamps the InternalExamination row with mExamResultId
     * and the question count.
     */
    public class PreDownloadAsyncTask extends AsyncTask<Void, Void, GetInternalExaminationQuestionListResultEntity> {
        /**
         * Runs off the main thread. Bank and option rows are only collected here and written later
         * by two extra threads, while answer notes are saved one by one inside the loops. It
         * returns the same response object it read, so onPostExecute can take the total from it.
         */
        @Override
        protected GetInternalExaminationQuestionListResultEntity doInBackground(Void... voids) {
            // Reads the field once. This local shadows the field for the rest of the method.
            final GetInternalExaminationQuestionListResultEntity mGetInternalExaminationQuestionListResultEntity = InternalExaminationFragment.this.mGetInternalExaminationQuestionListResultEntity;
            // Filled across all question groups and written in one saveAll call after the loop. It
            // holds only lines whose getQuestion() is non-null.
            final List<InternalExamQuestionBank> internalExamQuestionBanksList = new ArrayList<>();
            // Options for every question of the exam. Each is linked to its parent bank object
            // before it is added.
            final List<InternalExamQuestionBankOption> internalExamQuestionBankOptionList = new ArrayList<>();
            // The clearing steps run before anything is rebuilt, so downloading the same exam
            // again replaces its rows instead of adding a second copy. Each delete runs only when
            // the find returns at least one row; with no rows the step does nothing.
            List<InternalExamQuestionBank> internalExamQuestionBankList = LitePal.where("examId = ?", mCurrentExamId).find(InternalExamQuestionBank.class);
            if (internalExamQuestionBankList != null && internalExamQuestionBankList.size() > 0) {
                LitePal.deleteAll(InternalExamQuestionBank.class, "examId = ?", mCurrentExamId);
            }
            // Option rows are cleared by exam id alone, which matches how they are written below
            // with mCurrentExamId.
            List<InternalExamQuestionBankOption> internalExamQuestionBankOptionList1 = LitePal.where("examId = ?", mCurrentExamId).find(InternalExamQuestionBankOption.class);
            if (internalExamQuestionBankOptionList1 != null && internalExamQuestionBankOptionList1.size() > 0) {
                LitePal.deleteAll(InternalExamQuestionBankOption.class, "examId = ?", mCurrentExamId);
            }
            // Answer notes and user-exam rows are matched on the logged-in user as well as the
            // exam, so rows of other users for the same exam are kept.
            // IdeologicalPoliticalCloudField.user must be set before the task runs.
            List<UserInternalExamAnswerNotes> mUserInternalExamAnswerNotesList = LitePal.where("userId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId).find(UserInternalExamAnswerNotes.class);
            if (mUserInternalExamAnswerNotesList != null && mUserInternalExamAnswerNotesList.size() > 0) {
                LitePal.deleteAll(UserInternalExamAnswerNotes.class, "userId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId);
            }
            // User-exam rows are only deleted here; this task writes no new ones.
            List<UserInternalExamination> mUserInternalExaminationList = LitePal.where("userId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId).find(UserInternalExamination.class);
            if (mUserInternalExaminationList != null && mUserInternalExaminationList.size() > 0) {
                LitePal.deleteAll(UserInternalExamination.class, "userId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId);
            }
            // A null or empty list skips every write, including the thread saves, and goes to the
            // else branch. The clearing above has already happened, so the exam is left with no
            // local questions.
            if (mGetInternalExaminationQuestionListResultEntity.getBody().getList() != null && mGetInternalExaminationQuestionListResultEntity.getBody().getList().size() > 0) {
                // This local reuses the entity class name as its variable name. In the lines
                // below, calls such as get(i) and size() on that name refer to this list.
                List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean> GetInternalExaminationQuestionListResultEntity = mGetInternalExaminationQuestionListResultEntity.getBody().getList();
                int GetInternalExaminationQuestionListResultEntitySize = GetInternalExaminationQuestionListResultEntity.size();
                // Each group is checked against the seven question-type strings below in turn,
                // compared exactly. A group whose type matches none of them, or whose examLineList
                // is null or empty, adds nothing.
                for (int i = 0; i < GetInternalExaminationQuestionListResultEntitySize; i++) {
                    // 单选题
                    if ("radio".equals(GetInternalExaminationQuestionListResultEntity.get(i).getQuestionType())
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList() != null
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList().size() > 0) {
                        // Single-choice lines. The bank row copies getExamId() from the line,
                        // while the options and answer notes use mCurrentExamId. The clearing step
                        // above removes only bank rows whose stored examId equals mCurrentExamId.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            // Server fields are copied as they are, without checks; null values
                            // are stored as given.
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            // mExamResultId comes from this fragment, not from the line, so every
                            // row of one download shares the same result id.
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            // Without a question body the line gets no bank row and no options,
                            // but its answer below is still saved.
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                // A question with a null or empty option list still gets its bank
                                // row, only without option rows.
                                if (examLineListBeansList.get(j).getQuestion().getOptionList() != null && examLineListBeansList.get(j).getQuestion().getOptionList().size() > 0) {
                                    List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> questionOptionListBeansList = examLineListBeansList.get(j).getQuestion().getOptionList();
                                    int questionOptionListBeansListSize = questionOptionListBeansList.size();
                                    for (int k = 0; k < questionOptionListBeansListSize; k++) {
                                        // 题库选项存数据库
                                        InternalExamQuestionBankOption internalExamQuestionBankOption = new InternalExamQuestionBankOption();
                                        // Options take the exam id from mCurrentExamId, the same
                                        // key used to clear them.
                                        internalExamQuestionBankOption.setExamId(mCurrentExamId);
                                        internalExamQuestionBankOption.setExamResultId(mExamResultId);
                                        // Options are keyed by the line's question id, the same id
                                        // used by the bank row and the answer note for that line.
                                        internalExamQuestionBankOption.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                        internalExamQuestionBankOption.setLable(questionOptionListBeansList.get(k).getLable());
                                        internalExamQuestionBankOption.setValue(questionOptionListBeansList.get(k).getValue());
                                        internalExamQuestionBankOption.setBlanks(questionOptionListBeansList.get(k).getBlanks());
                                        // Links the option to the bank object built for this line,
                                        // so each option belongs to exactly one bank row.
                                        internalExamQuestionBankOption.setInternalExamQuestionBank(internalExamQuestionBank);
                                        internalExamQuestionBankOptionList.add(internalExamQuestionBankOption);
                                    }
                                }
                                // Added after its options, and only inside the non-null question
                                // branch.
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }
                            // 保存学生答案
                            if (!TextUtils.isEmpty(examLineListBeansList.get(j).getSubmitResult())
                                    && examLineListBeansList.get(j).getSubmitResult().contains(":")) {
                                // The single-choice answer is the text after the first colon, up
                                // to the next colon if there is one. For example, "12:B" gives
                                // "B", and "12:B:x" also gives "B". Results without a colon were
                                // skipped by the check above.
                                String answer = examLineListBeansList.get(j).getSubmitResult().split(":")[1];
                                // 答题纸信息存数据库
                                List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList1 = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                // Saves only when no note exists yet, so the first line for a
                                // question id wins and later ones are ignored. A null result from
                                // find also skips the save.
                                if (userInternalExamAnswerNotesList1 != null && userInternalExamAnswerNotesList1.size() == 0) {
                                    UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                    userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                    userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                    userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                    userInternalExamAnswerNotes.setAnswer(answer);
                                    userInternalExamAnswerNotes.save();
                                }
                            }

                        }
                    }
                    // 多选题
                    if ("checkbox".equals(GetInternalExaminationQuestionListResultEntity.get(i).getQuestionType())
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList() != null
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList().size() > 0) {
                        // Multiple-choice lines. The bank row and options are built as for single
                        // choice; only the source of the answer differs.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            // As for single choice, a null question means no bank row and no
                            // options, while the answer below is still saved.
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                // As for single choice, each option is linked to this line's bank
                                // object.
                                if (examLineListBeansList.get(j).getQuestion().getOptionList() != null && examLineListBeansList.get(j).getQuestion().getOptionList().size() > 0) {
                                    List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> questionOptionListBeansList = examLineListBeansList.get(j).getQuestion().getOptionList();
                                    int questionOptionListBeansListSize = questionOptionListBeansList.size();
                                    for (int k = 0; k < questionOptionListBeansListSize; k++) {
                                        // 题库选项存数据库
                                        InternalExamQuestionBankOption internalExamQuestionBankOption = new InternalExamQuestionBankOption();
                                        internalExamQuestionBankOption.setExamId(mCurrentExamId);
                                        internalExamQuestionBankOption.setExamResultId(mExamResultId);
                                        internalExamQuestionBankOption.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                        internalExamQuestionBankOption.setLable(questionOptionListBeansList.get(k).getLable());
                                        internalExamQuestionBankOption.setValue(questionOptionListBeansList.get(k).getValue());
                                        internalExamQuestionBankOption.setBlanks(questionOptionListBeansList.get(k).getBlanks());
                                        internalExamQuestionBankOption.setInternalExamQuestionBank(internalExamQuestionBank);
                                        internalExamQuestionBankOptionList.add(internalExamQuestionBankOption);
                                    }
                                }
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }
                            // 保存学生答案
                            if (examLineListBeansList.get(j).getCheckboxList() != null
                                    && examLineListBeansList.get(j).getCheckboxList().size() > 0) {
                                // The student's choices are joined in list order with no
                                // separator. For example, ["A", "C"] gives "AC". A null or empty
                                // getCheckboxList() saves no note.
                                StringBuilder answer = new StringBuilder();
                                List<String> list = examLineListBeansList.get(j).getCheckboxList();
                                for (String string : list) {
                                    answer.append(string);
                                }
                                // 答题纸信息存数据库
                                List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList1 = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                // As for single choice, the first line for a question id wins
                                // within one download.
                                if (userInternalExamAnswerNotesList1 != null && userInternalExamAnswerNotesList1.size() == 0) {
                                    UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                    userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                    userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                    userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                    userInternalExamAnswerNotes.setAnswer(answer.toString());
                                    userInternalExamAnswerNotes.save();
                                }
                            }

                        }
                    }
                    // 判断题
                    if ("trueflase".equals(GetInternalExaminationQuestionListResultEntity.get(i).getQuestionType())
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList() != null
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList().size() > 0) {
                        // True/false lines. The server's option list is not read; two fixed
                        // options are built instead.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                // 题库选项存数据库
                                InternalExamQuestionBankOption internalExamQuestionBankOptionTrue = new InternalExamQuestionBankOption();
                                // Both fixed options store the same text as label and value, with
                                // empty blanks. They are created only when getQuestion() is
                                // non-null, together with the bank row.
                                internalExamQuestionBankOptionTrue.setExamId(mCurrentExamId);
                                internalExamQuestionBankOptionTrue.setExamResultId(mExamResultId);
                                internalExamQuestionBankOptionTrue.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                internalExamQuestionBankOptionTrue.setLable("正确");
                                internalExamQuestionBankOptionTrue.setValue("正确");
                                internalExamQuestionBankOptionTrue.setBlanks("");
                                internalExamQuestionBankOptionTrue.setInternalExamQuestionBank(internalExamQuestionBank);
                                internalExamQuestionBankOptionList.add(internalExamQuestionBankOptionTrue);
                                // 题库选项存数据库
                                InternalExamQuestionBankOption internalExamQuestionBankOptionFalse = new InternalExamQuestionBankOption();
                                internalExamQuestionBankOptionFalse.setExamId(mCurrentExamId);
                                internalExamQuestionBankOptionFalse.setExamResultId(mExamResultId);
                                internalExamQuestionBankOptionFalse.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                internalExamQuestionBankOptionFalse.setLable("错误");
                                internalExamQuestionBankOptionFalse.setValue("错误");
                                internalExamQuestionBankOptionFalse.setBlanks("");
                                internalExamQuestionBankOptionFalse.setInternalExamQuestionBank(internalExamQuestionBank);
                                internalExamQuestionBankOptionList.add(internalExamQuestionBankOptionFalse);
                                // Added after both fixed options have been linked to it.
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }
                            // 保存学生答案
                            if (!TextUtils.isEmpty(examLineListBeansList.get(j).getSubmitResult())) {
                                // The whole getSubmitResult() is stored as the answer, without the
                                // colon split used for single choice. A null or empty result saves
                                // no note.
                                String answer = examLineListBeansList.get(j).getSubmitResult();
                                // 答题纸信息存数据库
                                List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList1 = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                // As for the other types, the first line for a question id wins
                                // within one download.
                                if (userInternalExamAnswerNotesList1 != null && userInternalExamAnswerNotesList1.size() == 0) {
                                    UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                    userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                    userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                    userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                    userInternalExamAnswerNotes.setAnswer(answer);
                                    userInternalExamAnswerNotes.save();
                                }
                            }
                        }
                    }
                    // 填空题
                    if ("fillblank".equals(GetInternalExaminationQuestionListResultEntity.get(i).getQuestionType())
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList() != null
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList().size() > 0) {
                        // Fill-in-the-blank lines. Unlike the other types, the answer note is
                        // built from the option list, not from getSubmitResult().
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                // If the option list is null or empty, or the question is null, no
                                // answer note is saved for the line.
                                if (examLineListBeansList.get(j).getQuestion().getOptionList() != null && examLineListBeansList.get(j).getQuestion().getOptionList().size() > 0) {
                                    List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> questionOptionListBeansList = examLineListBeansList.get(j).getQuestion().getOptionList();
                                    int questionOptionListBeansListSize = questionOptionListBeansList.size();
                                    // Collects each option's blanks value in option order.
                                    StringBuilder answer = new StringBuilder();
                                    for (int k = 0; k < questionOptionListBeansListSize; k++) {
                                        // 题库选项存数据库
                                        InternalExamQuestionBankOption internalExamQuestionBankOption = new InternalExamQuestionBankOption();
                                        internalExamQuestionBankOption.setExamId(mCurrentExamId);
                                        internalExamQuestionBankOption.setExamResultId(mExamResultId);
                                        internalExamQuestionBankOption.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                        internalExamQuestionBankOption.setLable(questionOptionListBeansList.get(k).getLable());
                                        internalExamQuestionBankOption.setValue(questionOptionListBeansList.get(k).getValue());
                                        internalExamQuestionBankOption.setBlanks(questionOptionListBeansList.get(k).getBlanks());
                                        internalExamQuestionBankOption.setInternalExamQuestionBank(internalExamQuestionBank);
                                        internalExamQuestionBankOptionList.add(internalExamQuestionBankOption);
                                        // Every blank is followed by the literal "Lxx_Android",
                                        // the last one included. For example, blanks "x" and "y"
                                        // give "xLxx_AndroidyLxx_Android", and String.split on
                                        // that literal gives ["x", "y"] because the trailing empty
                                        // piece is dropped. A null blanks value is appended as the
                                        // text "null".
                                        answer.append(questionOptionListBeansList.get(k).getBlanks()).append("Lxx_Android");
                                    }
                                    // 保存学生答案
                                    // 答题纸信息存数据库
                                    List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList1 = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                    // Saved once per question id, as for the other types. The note
                                    // is written even when every blank is empty.
                                    if (userInternalExamAnswerNotesList1 != null && userInternalExamAnswerNotesList1.size() == 0) {
                                        UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                        userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                        userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                        userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                        userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                        userInternalExamAnswerNotes.setAnswer(answer.toString());
                                        userInternalExamAnswerNotes.save();
                                    }
                                }
                                // Added after its options and note. The bank row is written even
                                // when there is no option list.
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }

                        }
                    }
                    // 简答题
                    if ("shortanswer".equals(GetInternalExaminationQuestionListResultEntity.get(i).getQuestionType())
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList() != null
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList().size() > 0) {
                        // Short-answer lines. As with discussion and material-analysis lines, each
                        // one gets a single placeholder option with empty label, value and blanks
                        // instead of the server's options.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                // 题库选项存数据库
                                InternalExamQuestionBankOption internalExamQuestionBankOptionFalse = new InternalExamQuestionBankOption();
                                // The placeholder is the only option row written for this
                                // question.
                                internalExamQuestionBankOptionFalse.setExamId(mCurrentExamId);
                                internalExamQuestionBankOptionFalse.setExamResultId(mExamResultId);
                                internalExamQuestionBankOptionFalse.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                internalExamQuestionBankOptionFalse.setLable("");
                                internalExamQuestionBankOptionFalse.setValue("");
                                internalExamQuestionBankOptionFalse.setBlanks("");
                                internalExamQuestionBankOptionFalse.setInternalExamQuestionBank(internalExamQuestionBank);
                                internalExamQuestionBankOptionList.add(internalExamQuestionBankOptionFalse);
                                // Added only when getQuestion() is non-null, together with its
                                // placeholder option.
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }
                            // 保存学生答案
                            if (!TextUtils.isEmpty(examLineListBeansList.get(j).getSubmitResult())) {
                                // The whole submit text is stored. A null or empty result saves no
                                // note.
                                String answer = examLineListBeansList.get(j).getSubmitResult();
                                // 答题纸信息存数据库
                                List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList1 = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                if (userInternalExamAnswerNotesList1 != null && userInternalExamAnswerNotesList1.size() == 0) {
                                    UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                    userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                    userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                    userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                    userInternalExamAnswerNotes.setAnswer(answer);
                                    userInternalExamAnswerNotes.save();
                                }
                            }
                        }
                    }
                    // 讨论题
                    if ("discuss".equals(GetInternalExaminationQuestionListResultEntity.get(i).getQuestionType())
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList() != null
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList().size() > 0) {
                        // Discussion lines. They are handled the same way as short-answer lines:
                        // one placeholder option and the raw submit text as the answer.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                // 题库选项存数据库
                                InternalExamQuestionBankOption internalExamQuestionBankOptionFalse = new InternalExamQuestionBankOption();
                                // Same empty placeholder option as for short answer.
                                internalExamQuestionBankOptionFalse.setExamId(mCurrentExamId);
                                internalExamQuestionBankOptionFalse.setExamResultId(mExamResultId);
                                internalExamQuestionBankOptionFalse.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                internalExamQuestionBankOptionFalse.setLable("");
                                internalExamQuestionBankOptionFalse.setValue("");
                                internalExamQuestionBankOptionFalse.setBlanks("");
                                internalExamQuestionBankOptionFalse.setInternalExamQuestionBank(internalExamQuestionBank);
                                internalExamQuestionBankOptionList.add(internalExamQuestionBankOptionFalse);
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }
                            // 保存学生答案
                            if (!TextUtils.isEmpty(examLineListBeansList.get(j).getSubmitResult())) {
                                String answer = examLineListBeansList.get(j).getSubmitResult();
                                // 答题纸信息存数据库
                                List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList1 = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                if (userInternalExamAnswerNotesList1 != null && userInternalExamAnswerNotesList1.size() == 0) {
                                    UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                    userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                    userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                    userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                    userInternalExamAnswerNotes.setAnswer(answer);
                                    userInternalExamAnswerNotes.save();
                                }
                            }
                        }
                    }
                    // 材料分析题
                    if ("analysis".equals(GetInternalExaminationQuestionListResultEntity.get(i).getQuestionType())
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList() != null
                            && GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList().size() > 0) {
                        // Material-analysis lines. They are handled the same way as short-answer
                        // lines: one placeholder option and the raw submit text as the answer.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = GetInternalExaminationQuestionListResultEntity.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                // 题库选项存数据库
                                InternalExamQuestionBankOption internalExamQuestionBankOptionFalse = new InternalExamQuestionBankOption();
                                // Same empty placeholder option as for short answer.
                                internalExamQuestionBankOptionFalse.setExamId(mCurrentExamId);
                                internalExamQuestionBankOptionFalse.setExamResultId(mExamResultId);
                                internalExamQuestionBankOptionFalse.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                internalExamQuestionBankOptionFalse.setLable("");
                                internalExamQuestionBankOptionFalse.setValue("");
                                internalExamQuestionBankOptionFalse.setBlanks("");
                                internalExamQuestionBankOptionFalse.setInternalExamQuestionBank(internalExamQuestionBank);
                                internalExamQuestionBankOptionList.add(internalExamQuestionBankOptionFalse);
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }
                            // 保存学生答案
                            if (!TextUtils.isEmpty(examLineListBeansList.get(j).getSubmitResult())) {
                                String answer = examLineListBeansList.get(j).getSubmitResult();
                                // 答题纸信息存数据库
                                List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList1 = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                if (userInternalExamAnswerNotesList1 != null && userInternalExamAnswerNotesList1.size() == 0) {
                                    UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                    userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                    userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                    userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                    userInternalExamAnswerNotes.setAnswer(answer);
                                    userInternalExamAnswerNotes.save();
                                }
                            }
                        }
                    }
                }
                /**
                 * 开启题及选项存数据库线程
                 */
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Runs after the loop, so the list is complete. This thread and the option
                        // thread below start together and are not joined, so doInBackground
                        // returns, and onPostExecute may run, before either save has finished.
                        if (internalExamQuestionBanksList.size() > 0) {
                            // 题库存数据库
                            LitePal.saveAll(internalExamQuestionBanksList);
                        }
                    }
                }.start();
                // Options are saved apart from their bank rows, and the two threads run in no
                // fixed order.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (internalExamQuestionBankOptionList.size() > 0) {
                            // 题库选项存数据库
                            LitePal.saveAll(internalExamQuestionBankOptionList);
                        }
                    }
                }.start();
            } else {
                // Reached only when the list is null or empty. The clearing above has still taken
                // effect.
                dismissLoadingDialog();
                ToastUtils.show("暂无题目信息");
            }
            // Returned from both branches; onPostExecute reads the question total from it.
            return mGetInternalExaminationQuestionListResultEntity;
        }

        /**
         * Runs on the main thread after doInBackground returns.
         */
        @Override
        protected void onPostExecute(GetInternalExaminationQuestionListResultEntity getInternalExaminationQuestionListResultEntity) {
            super.onPostExecute(getInternalExaminationQuestionListResultEntity);
            // Only updates an InternalExamination row that already exists for this exam. If there
            // is none, the result id and count are not recorded locally.
            List<InternalExamination> internalExaminationList = LitePal.where("examId = ?", mCurrentExamId).find(InternalExamination.class);
            if (internalExaminationList != null && internalExaminationList.size() > 0) {
                // A new object is used only to carry the new values into updateAll, which updates
                // every row matching the exam id.
                InternalExamination internalExamination = new InternalExamination();
                internalExamination.setExamResultId(mExamResultId);
                // The count is the response's total, not the number of bank rows built, so lines
                // skipped for a null question still count.
                internalExamination.setQuestionNum(getInternalExaminationQuestionListResultEntity.getBody().getTotal());
                internalExamination.updateAll("examId = ?", mCurrentExamId);
            }
            // The dialog is dismissed and the success toast shown whether or not any question was
            // stored, including after the empty-list branch.
            dismissLoadingDialog();
            ToastUtils.show("考试数据存储成功");
        }
    }

}
