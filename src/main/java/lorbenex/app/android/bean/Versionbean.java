/*
 * Response wrapper whose code holds bestVersion and upload_url, both as text.
 */
package lorbenex.app.android.bean;

public class Versionbean {
    public String msg;
    public String request;
    public VersionData code;
    public static class VersionData{
        public String bestVersion;
    	public String upload_url;
    }
}
