package lorbenex.app.android.bean;

/**
 * One question of the risk questionnaire: its id and title, as get_question_list sends them in
 * code.title.
 */
public class Question extends QuestionBean.TitleData {
}
