/*
 * Process-wide static holder for a jump id that starts at "0" and is shared by every caller.
 */
package lorbenex.app.android.bean;

public class HomeJumpBean {

    public static String jumpId = "0";

    public static void setJumpId(String jumpId){
    	HomeJumpBean.jumpId = jumpId;
    }

    public static String getJumpId() {
		return jumpId;
	}
	
}
