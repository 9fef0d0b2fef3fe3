package lorbenex.app.android.bean;

/**
 * What an invitation share says: its title and text.
 */
public class ShareBean {
    /**
     * Both fields stay null until their setter is called.
     */
    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
