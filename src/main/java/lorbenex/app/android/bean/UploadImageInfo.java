/*
 * Mutable holder of three public Strings for one image upload; the constructor leaves all three
 * null.
 */
package lorbenex.app.android.bean;

public class UploadImageInfo {
    
    public UploadImageInfo() {
        
    }
    
    public String salsId;
    
    /**
     * 本地图片的路径
     */
    public String imagePath;
    
    /**
     * 存到服务器上的名字对象存储需要的名字
     */
    public String imageName;
    
}
