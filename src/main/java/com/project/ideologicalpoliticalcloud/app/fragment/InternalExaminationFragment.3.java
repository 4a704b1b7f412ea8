package com.project.ideologicalpoliticalcloud.app.fragment;

import android.text.TextUtils;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseFragment;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserInternalExamAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import java.util.ArrayList;
import java.util.List;
import org.litepal.LitePal;

/**
 * Rebuilds an internal exam from local LitePal storage: the questions, their options and the
 * user's saved answers. It fills one flat list for display and one type-grouped list for
 * submission, and then hands over to checkExamSubmit.
 */
public class InternalExaminationFragment extends AbstractIdeologicalPoliticalCloudBaseFragment {
	
	/**
	 * This list holds every question for display, in fixed type order. It is rebuilt from the
	 * seven per-type lists below each time local data is loaded.
	 */
	private List<SubjectTransformEntity> mSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 所有题目list
	/**
	 * The per-type lists are filled during a single pass over the stored rows and then
	 * concatenated into the combined list.
	 */
	private List<SubjectTransformEntity> mRadioSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 单选题目list
	private List<SubjectTransformEntity> mCheckBoxSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 多选题目list
	private List<SubjectTransformEntity> mTrueFalseSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 判断题目list
	private List<SubjectTransformEntity> mFillBlankSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 填空题目list
	private List<SubjectTransformEntity> mShortAnswerSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 简答题目list
	private List<SubjectTransformEntity> mDiscussSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 论述题题目list
	private List<SubjectTransformEntity> mAnalysisSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 材料分析题目list
	
	/**
	 * One entry per question type, always seven entries, each holding the lines that are built for
	 * submission.
	 */
	private List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean> mAllQuestionList = new ArrayList<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean>();
	
	/**
	 * 查询本地数据
	 */
	private void getQuestionFromLocal(String examResultId, String examId, String examSessionId) {
		// examResultId is rejected when it is null, empty or the literal text "null", so an id
		// that arrived as the string form of a missing value counts as no id at all. examId and
		// examSessionId are not checked: examId goes straight into the LitePal filters and
		// examSessionId is only passed on to checkExamSubmit.
		if (examResultId == null || TextUtils.isEmpty(examResultId) || "null".equals(examResultId)) {
			dismissLoadingDialog();
			ToastUtils.show("本地存储无本场考试题目数据，无法提交");
			return;
		} else {
			// 查询该考试此时的data
			List<InternalExamQuestionBank> questionList = LitePal.where("examId = ? and examResultId = ?", examId, examResultId).find(InternalExamQuestionBank.class);
			// A null or empty result from the question table ends in the same toast as a missing
			// examResultId, and nothing is cleared or rebuilt.
			if (questionList != null && questionList.size() > 0) {
				// question中每个question组成相应的list
				mRadioSubjectTransformList.clear();
				mCheckBoxSubjectTransformList.clear();
				mTrueFalseSubjectTransformList.clear();
				mFillBlankSubjectTransformList.clear();
				mShortAnswerSubjectTransformList.clear();
				mDiscussSubjectTransformList.clear();
				mAnalysisSubjectTransformList.clear();
				mSubjectTransformList.clear();
				mAllQuestionList.clear();
				
				// 单选list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionRadioList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				// The group labels set here are the same strings the loop compares against each
				// row's questionType.
				questionRadioList.setQuestionType("radio");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionRadioExamLineList = new ArrayList<>();
				
				// 多选list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionCheckboxList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				questionCheckboxList.setQuestionType("checkbox");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionCheckboxExamLineList = new ArrayList<>();
				
				// 判断题list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionTrueFalseList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				// The group label and the comparison further down both use the exact text
				// "trueflase". A stored row joins this group only when its questionType is spelled
				// the same way, so all three places have to change together.
				questionTrueFalseList.setQuestionType("trueflase");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionTrueFalseExamLineList = new ArrayList<>();
				
				// 填空题list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionFillBlankList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				questionFillBlankList.setQuestionType("fillblank");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionFillBlankExamLineList = new ArrayList<>();
				
				// 简答题list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionShortAnswerList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				questionShortAnswerList.setQuestionType("shortanswer");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionShortAnswerExamLineList = new ArrayList<>();
				
				// 论述题list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionDiscussList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				questionDiscussList.setQuestionType("discuss");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionDiscussExamLineList = new ArrayList<>();
				
				// 材料分析题list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionAnalysisList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				questionAnalysisList.setQuestionType("analysis");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionAnalysisExamLineList = new ArrayList<>();
				
				// The seven checks are separate ifs rather than else-ifs. Because the type strings
				// differ, a row still enters at most one branch. A row whose type matches none of
				// the seven strings is dropped silently and appears in neither the display list
				// nor any submit group.
				for (int i = 0; i < questionList.size(); i++) {
					// 单选
					if ("radio".equals(questionList.get(i).getQuestionType())) {
						SubjectTransformEntity radioList = new SubjectTransformEntity();
						radioList.setQuestionId(questionList.get(i).getQuestionId());
						radioList.setQuestionType(questionList.get(i).getQuestionType());
						// The display entity takes its score from totalScore. The submit line
						// built below carries score and totalScore as two separate fields.
						radioList.setScore(questionList.get(i).getTotalScore());
						radioList.setQuestionStem(questionList.get(i).getQuestionStem());
						radioList.setQuestionTypeName("单选题");
						radioList.setAnalysis(questionList.get(i).getAnalysis());
						radioList.setAnswer(questionList.get(i).getAnswer());
						radioList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						radioList.setOption1(questionList.get(i).getOption1());
						radioList.setOption2(questionList.get(i).getOption2());
						radioList.setOption3(questionList.get(i).getOption3());
						radioList.setOption4(questionList.get(i).getOption4());
						radioList.setOption5(questionList.get(i).getOption5());
						radioList.setOption6(questionList.get(i).getOption6());
						radioList.setOption7(questionList.get(i).getOption7());
						radioList.setOption8(questionList.get(i).getOption8());
						radioList.setOption9(questionList.get(i).getOption9());
						radioList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							// Only the stored answer text is taken from the note; the other fields
							// of the note are not read.
							radioList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						// The option rows use the same examId, examResultId and questionId filter
						// as the answer lookup, without the user. When no rows come back, the
						// display entity gets an empty list rather than null.
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								// Only the label and the value are carried into the display
								// option; blanks are not.
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						radioList.setOptions(optionsList);
						// Entries are appended in stored row order, and that order is kept when
						// this list is concatenated below.
						mRadioSubjectTransformList.add(radioList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean radioExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						// The submit line copies the stored identifiers and submission fields
						// unchanged from the local row; none of them are recomputed here.
						radioExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						radioExamLineListBean.setExamId(questionList.get(i).getExamId());
						radioExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						radioExamLineListBean.setClassId(questionList.get(i).getClassId());
						radioExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						radioExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						radioExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						radioExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						// score and totalScore are copied into separate fields here, unlike the
						// display entity, which only receives totalScore.
						radioExamLineListBean.setScore(questionList.get(i).getScore());
						radioExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						radioExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						radioExamLineListBean.setComment(questionList.get(i).getComment());
						radioExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						radioExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						// Every submit line, whatever its type, starts with a new empty
						// checkboxList; nothing in this method fills it.
						radioExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						// isSort and courseLineId reach only the submit-side question, not the
						// display entity.
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> optionList = new ArrayList<>();
						// The same option rows are queried a second time for the submit-side
						// question. Unlike the display options, they also keep blanks.
						List<InternalExamQuestionBankOption> questionOptionListForLine = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionListForLine != null && questionOptionListForLine.size() > 0) {
							for (int j = 0; j < questionOptionListForLine.size(); j++) {
								GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean subjectTransformOptionListEntity = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean();
								subjectTransformOptionListEntity.setLable(questionOptionListForLine.get(j).getLable());
								subjectTransformOptionListEntity.setValue(questionOptionListForLine.get(j).getValue());
								subjectTransformOptionListEntity.setBlanks(questionOptionListForLine.get(j).getBlanks());
								optionList.add(subjectTransformOptionListEntity);
							}
						}
						// Radio, checkbox and fillblank are the only types whose submit question
						// receives the stored option rows.
						questionRadio.setOptionList(optionList);
						radioExamLineListBean.setQuestion(questionRadio);
						// The line joins the radio group only; the group itself is added to the
						// submit list after the loop.
						questionRadioExamLineList.add(radioExamLineListBean);
					}
					// 多选
					if ("checkbox".equals(questionList.get(i).getQuestionType())) {
						SubjectTransformEntity checkBoxList = new SubjectTransformEntity();
						checkBoxList.setQuestionId(questionList.get(i).getQuestionId());
						checkBoxList.setQuestionType(questionList.get(i).getQuestionType());
						checkBoxList.setScore(questionList.get(i).getTotalScore());
						checkBoxList.setQuestionStem(questionList.get(i).getQuestionStem());
						checkBoxList.setQuestionTypeName("多选题");
						checkBoxList.setAnalysis(questionList.get(i).getAnalysis());
						checkBoxList.setAnswer(questionList.get(i).getAnswer());
						checkBoxList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						checkBoxList.setOption1(questionList.get(i).getOption1());
						checkBoxList.setOption2(questionList.get(i).getOption2());
						checkBoxList.setOption3(questionList.get(i).getOption3());
						checkBoxList.setOption4(questionList.get(i).getOption4());
						checkBoxList.setOption5(questionList.get(i).getOption5());
						checkBoxList.setOption6(questionList.get(i).getOption6());
						checkBoxList.setOption7(questionList.get(i).getOption7());
						checkBoxList.setOption8(questionList.get(i).getOption8());
						checkBoxList.setOption9(questionList.get(i).getOption9());
						checkBoxList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							checkBoxList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						checkBoxList.setOptions(optionsList);
						mCheckBoxSubjectTransformList.add(checkBoxList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean checkboxExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						checkboxExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						checkboxExamLineListBean.setExamId(questionList.get(i).getExamId());
						checkboxExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						checkboxExamLineListBean.setClassId(questionList.get(i).getClassId());
						checkboxExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						checkboxExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						checkboxExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						checkboxExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						checkboxExamLineListBean.setScore(questionList.get(i).getScore());
						checkboxExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						checkboxExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						checkboxExamLineListBean.setComment(questionList.get(i).getComment());
						checkboxExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						checkboxExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						checkboxExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> optionList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionListForLine = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionListForLine != null && questionOptionListForLine.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean subjectTransformOptionListEntity = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean();
								subjectTransformOptionListEntity.setLable(questionOptionListForLine.get(j).getLable());
								subjectTransformOptionListEntity.setValue(questionOptionListForLine.get(j).getValue());
								subjectTransformOptionListEntity.setBlanks(questionOptionListForLine.get(j).getBlanks());
								optionList.add(subjectTransformOptionListEntity);
							}
						}
						questionRadio.setOptionList(optionList);
						checkboxExamLineListBean.setQuestion(questionRadio);
						questionCheckboxExamLineList.add(checkboxExamLineListBean);
					}
					// 判断题
					if ("trueflase".equals(questionList.get(i).getQuestionType())) {
						SubjectTransformEntity trueFalseList = new SubjectTransformEntity();
						trueFalseList.setQuestionId(questionList.get(i).getQuestionId());
						trueFalseList.setQuestionType(questionList.get(i).getQuestionType());
						trueFalseList.setScore(questionList.get(i).getTotalScore());
						trueFalseList.setQuestionStem(questionList.get(i).getQuestionStem());
						trueFalseList.setQuestionTypeName("判断题");
						trueFalseList.setAnalysis(questionList.get(i).getAnalysis());
						trueFalseList.setAnswer(questionList.get(i).getAnswer());
						trueFalseList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						trueFalseList.setOption1(questionList.get(i).getOption1());
						trueFalseList.setOption2(questionList.get(i).getOption2());
						trueFalseList.setOption3(questionList.get(i).getOption3());
						trueFalseList.setOption4(questionList.get(i).getOption4());
						trueFalseList.setOption5(questionList.get(i).getOption5());
						trueFalseList.setOption6(questionList.get(i).getOption6());
						trueFalseList.setOption7(questionList.get(i).getOption7());
						trueFalseList.setOption8(questionList.get(i).getOption8());
						trueFalseList.setOption9(questionList.get(i).getOption9());
						trueFalseList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							trueFalseList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						trueFalseList.setOptions(optionsList);
						mTrueFalseSubjectTransformList.add(trueFalseList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean trueflaseExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						trueflaseExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						trueflaseExamLineListBean.setExamId(questionList.get(i).getExamId());
						trueflaseExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						trueflaseExamLineListBean.setClassId(questionList.get(i).getClassId());
						trueflaseExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						trueflaseExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						trueflaseExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						trueflaseExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						trueflaseExamLineListBean.setScore(questionList.get(i).getScore());
						trueflaseExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						trueflaseExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						trueflaseExamLineListBean.setComment(questionList.get(i).getComment());
						trueflaseExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						trueflaseExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						trueflaseExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						// True/false submit questions get an empty optionList, even though their
						// display entity above still receives the stored options.
						questionRadio.setOptionList(new ArrayList<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean>());
						trueflaseExamLineListBean.setQuestion(questionRadio);
						questionTrueFalseExamLineList.add(trueflaseExamLineListBean);
					}
					// 填空题
					if ("fillblank".equals(questionList.get(i).getQuestionType())) {
						SubjectTransformEntity fillBlankList = new SubjectTransformEntity();
						fillBlankList.setQuestionId(questionList.get(i).getQuestionId());
						fillBlankList.setQuestionType(questionList.get(i).getQuestionType());
						fillBlankList.setScore(questionList.get(i).getTotalScore());
						fillBlankList.setQuestionStem(questionList.get(i).getQuestionStem());
						fillBlankList.setQuestionTypeName("填空题");
						fillBlankList.setAnalysis(questionList.get(i).getAnalysis());
						fillBlankList.setAnswer(questionList.get(i).getAnswer());
						fillBlankList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						fillBlankList.setOption1(questionList.get(i).getOption1());
						fillBlankList.setOption2(questionList.get(i).getOption2());
						fillBlankList.setOption3(questionList.get(i).getOption3());
						fillBlankList.setOption4(questionList.get(i).getOption4());
						fillBlankList.setOption5(questionList.get(i).getOption5());
						fillBlankList.setOption6(questionList.get(i).getOption6());
						fillBlankList.setOption7(questionList.get(i).getOption7());
						fillBlankList.setOption8(questionList.get(i).getOption8());
						fillBlankList.setOption9(questionList.get(i).getOption9());
						fillBlankList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							fillBlankList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						fillBlankList.setOptions(optionsList);
						mFillBlankSubjectTransformList.add(fillBlankList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean fillBlankExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						fillBlankExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						fillBlankExamLineListBean.setExamId(questionList.get(i).getExamId());
						fillBlankExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						fillBlankExamLineListBean.setClassId(questionList.get(i).getClassId());
						fillBlankExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						fillBlankExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						fillBlankExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						fillBlankExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						fillBlankExamLineListBean.setScore(questionList.get(i).getScore());
						fillBlankExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						fillBlankExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						fillBlankExamLineListBean.setComment(questionList.get(i).getComment());
						fillBlankExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						fillBlankExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						fillBlankExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> optionList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionListForLine = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionListForLine != null && questionOptionListForLine.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean subjectTransformOptionListEntity = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean();
								subjectTransformOptionListEntity.setLable(questionOptionListForLine.get(j).getLable());
								subjectTransformOptionListEntity.setValue(questionOptionListForLine.get(j).getValue());
								subjectTransformOptionListEntity.setBlanks(questionOptionListForLine.get(j).getBlanks());
								optionList.add(subjectTransformOptionListEntity);
							}
						}
						questionRadio.setOptionList(optionList);
						fillBlankExamLineListBean.setQuestion(questionRadio);
						questionFillBlankExamLineList.add(fillBlankExamLineListBean);
					}
					// 简答题
					if ("shortanswer".equals(questionList.get(i).getQuestionType())) {
						SubjectTransformEntity shortAnswerList = new SubjectTransformEntity();
						shortAnswerList.setQuestionId(questionList.get(i).getQuestionId());  
						shortAnswerList.setQuestionType(questionList.get(i).getQuestionType());
						shortAnswerList.setScore(questionList.get(i).getTotalScore());
						shortAnswerList.setQuestionStem(questionList.get(i).getQuestionStem());
						shortAnswerList.setQuestionTypeName("简答题");
						shortAnswerList.setAnalysis(questionList.get(i).getAnalysis());
						shortAnswerList.setAnswer(questionList.get(i).getAnswer());
						shortAnswerList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						shortAnswerList.setOption1(questionList.get(i).getOption1());
						shortAnswerList.setOption2(questionList.get(i).getOption2());
						shortAnswerList.setOption3(questionList.get(i).getOption3());
						shortAnswerList.setOption4(questionList.get(i).getOption4());
						shortAnswerList.setOption5(questionList.get(i).getOption5());
						shortAnswerList.setOption6(questionList.get(i).getOption6());
						shortAnswerList.setOption7(questionList.get(i).getOption7());
						shortAnswerList.setOption8(questionList.get(i).getOption8());
						shortAnswerList.setOption9(questionList.get(i).getOption9());
						shortAnswerList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							shortAnswerList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						shortAnswerList.setOptions(optionsList);
						mShortAnswerSubjectTransformList.add(shortAnswerList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean shortAnswerExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						shortAnswerExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						shortAnswerExamLineListBean.setExamId(questionList.get(i).getExamId());
						shortAnswerExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						shortAnswerExamLineListBean.setClassId(questionList.get(i).getClassId());
						shortAnswerExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						shortAnswerExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						shortAnswerExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						shortAnswerExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						shortAnswerExamLineListBean.setScore(questionList.get(i).getScore());
						shortAnswerExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						shortAnswerExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						shortAnswerExamLineListBean.setComment(questionList.get(i).getComment());
						shortAnswerExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						shortAnswerExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						shortAnswerExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						// Short-answer submit questions get an empty optionList in the same way as
						// true/false ones.
						questionRadio.setOptionList(new ArrayList<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean>());
						shortAnswerExamLineListBean.setQuestion(questionRadio);
						questionShortAnswerExamLineList.add(shortAnswerExamLineListBean);
					}
					// 论述题
					if ("discuss".equals(questionList.get(i).getQuestionType())) {
						SubjectTransformEntity discussList = new SubjectTransformEntity();
						discussList.setQuestionId(questionList.get(i).getQuestionId());
						discussList.setQuestionType(questionList.get(i).getQuestionType());
						discussList.setScore(questionList.get(i).getTotalScore());
						discussList.setQuestionStem(questionList.get(i).getQuestionStem());
						discussList.setQuestionTypeName("论述题");
						discussList.setAnalysis(questionList.get(i).getAnalysis());
						discussList.setAnswer(questionList.get(i).getAnswer());
						discussList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						discussList.setOption1(questionList.get(i).getOption1());
						discussList.setOption2(questionList.get(i).getOption2());
						discussList.setOption3(questionList.get(i).getOption3());
						discussList.setOption4(questionList.get(i).getOption4());
						discussList.setOption5(questionList.get(i).getOption5());
						discussList.setOption6(questionList.get(i).getOption6());
						discussList.setOption7(questionList.get(i).getOption7());
						discussList.setOption8(questionList.get(i).getOption8());
						discussList.setOption9(questionList.get(i).getOption9());
						discussList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							discussList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						discussList.setOptions(optionsList);
						mDiscussSubjectTransformList.add(discussList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean discussExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						discussExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						discussExamLineListBean.setExamId(questionList.get(i).getExamId());
						discussExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						discussExamLineListBean.setClassId(questionList.get(i).getClassId());
						discussExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						discussExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						discussExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						discussExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						discussExamLineListBean.setScore(questionList.get(i).getScore());
						discussExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						discussExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						discussExamLineListBean.setComment(questionList.get(i).getComment());
						discussExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						discussExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						discussExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						// Discuss submit questions also get an empty optionList.
						questionRadio.setOptionList(new ArrayList<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean>());
						discussExamLineListBean.setQuestion(questionRadio);
						questionDiscussExamLineList.add(discussExamLineListBean);
					}
					// 材料分析题
					if ("analysis".equals(questionList.get(i).getQuestionType())) {
						SubjectTransformEntity analysisList = new SubjectTransformEntity();
						analysisList.setQuestionId(questionList.get(i).getQuestionId());
						analysisList.setQuestionType(questionList.get(i).getQuestionType());
						analysisList.setScore(questionList.get(i).getTotalScore());
						analysisList.setQuestionStem(questionList.get(i).getQuestionStem());
						analysisList.setQuestionTypeName("材料分析题");
						analysisList.setAnalysis(questionList.get(i).getAnalysis());
						analysisList.setAnswer(questionList.get(i).getAnswer());
						analysisList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						analysisList.setOption1(questionList.get(i).getOption1());
						analysisList.setOption2(questionList.get(i).getOption2());
						analysisList.setOption3(questionList.get(i).getOption3());
						analysisList.setOption4(questionList.get(i).getOption4());
						analysisList.setOption5(questionList.get(i).getOption5());
						analysisList.setOption6(questionList.get(i).getOption6());
						analysisList.setOption7(questionList.get(i).getOption7());
						analysisList.setOption8(questionList.get(i).getOption8());
						analysisList.setOption9(questionList.get(i).getOption9());
						analysisList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							analysisList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						analysisList.setOptions(optionsList);
						mAnalysisSubjectTransformList.add(analysisList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean analysisExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						analysisExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						analysisExamLineListBean.setExamId(questionList.get(i).getExamId());
						analysisExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						analysisExamLineListBean.setClassId(questionList.get(i).getClassId());
						analysisExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						analysisExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						analysisExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						analysisExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						analysisExamLineListBean.setScore(questionList.get(i).getScore());
						analysisExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						analysisExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						analysisExamLineListBean.setComment(questionList.get(i).getComment());
						analysisExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						analysisExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						analysisExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						// Analysis submit questions also get an empty optionList.
						questionRadio.setOptionList(new ArrayList<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean>());
						analysisExamLineListBean.setQuestion(questionRadio);
						questionAnalysisExamLineList.add(analysisExamLineListBean);
					}
				} // for循环
				// The combined display list is always ordered by type: radio, checkbox, trueflase,
				// fillblank, shortanswer, discuss, analysis. Stored row order is kept only within
				// a type. For example, rows stored as discuss, radio, radio give three entries
				// here: the two radio questions first, then the discuss question.
				mSubjectTransformList.addAll(mRadioSubjectTransformList);
				mSubjectTransformList.addAll(mCheckBoxSubjectTransformList);
				mSubjectTransformList.addAll(mTrueFalseSubjectTransformList);
				mSubjectTransformList.addAll(mFillBlankSubjectTransformList);
				mSubjectTransformList.addAll(mShortAnswerSubjectTransformList);
				mSubjectTransformList.addAll(mDiscussSubjectTransformList);
				mSubjectTransformList.addAll(mAnalysisSubjectTransformList);
				// examLineList添加到list中，所有question填充完毕
				questionRadioList.setExamLineList(questionRadioExamLineList);
				questionCheckboxList.setExamLineList(questionCheckboxExamLineList);
				questionTrueFalseList.setExamLineList(questionTrueFalseExamLineList);
				questionFillBlankList.setExamLineList(questionFillBlankExamLineList);
				questionShortAnswerList.setExamLineList(questionShortAnswerExamLineList);
				questionDiscussList.setExamLineList(questionDiscussExamLineList);
				questionAnalysisList.setExamLineList(questionAnalysisExamLineList);
				// All seven groups are added every time, in the same type order as the display
				// list, even when a group's examLineList is empty. With 3 radio rows and 2 discuss
				// rows, this list still holds 7 groups, and five of them have no lines.
				mAllQuestionList.add(questionRadioList);
				mAllQuestionList.add(questionCheckboxList);
				mAllQuestionList.add(questionTrueFalseList);
				mAllQuestionList.add(questionFillBlankList);
				mAllQuestionList.add(questionShortAnswerList);
				mAllQuestionList.add(questionDiscussList);
				mAllQuestionList.add(questionAnalysisList);
				
				// checkExamSubmit is reached only after every display list and every submit group
				// has been rebuilt. Neither early exit calls it, so it never runs against lists
				// left over from an earlier call.
				checkExamSubmit(examResultId,examId,examSessionId);
			} else {
				// This exit closes the dialog and shows the same message as the missing-id exit,
				// so the caller sees one outcome for both cases.
				dismissLoadingDialog();
				ToastUtils.show("本地存储无本场考试题目数据，无法提交");
				return;
			}
		}
	}
	
}
