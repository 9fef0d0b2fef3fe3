/*
 * Video comment page whose code gives page_count and a list of comments, each with its author,
 * time, content, likes and a replay list of replies. The nested classes are static, so they can be
 * created without a CommentListBean instance.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class CommentListBean {
    public int request;
    public String msg;
    public CommentListBean.CommentListCode code;

    public static class CommentListCode {
        public long page_count;
        public ArrayList<CommentBean> list;
    }

    /**
     * The like count comes twice, as agree_number and agree_count, both strings that must be
     * parsed before arithmetic.
     */
    public static class CommentBean {
        public String agree_number;//赞数量
        public boolean agree_type;//是否赞
        public ArrayList<ReplayBean> replay;//回复的评论列表
        public String bao_user_id;
        public String head_image;//用户头像图片地址
        public String name_real;//用户昵称
        public String create_time;//评论时间
        public String video_id;//视频id
        public String comment_content;//评论内容
        public String comment_id;//评论id
        public String agree_count;
    }

    /**
     * Each reply carries its own comment_id alongside replay_id.
     */
    public static class ReplayBean {
        public String comment_content;
        public String comment_id;
        public String create_time;
        public String replay_id;
    }
}
