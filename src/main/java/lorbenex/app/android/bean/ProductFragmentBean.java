package lorbenex.app.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 历史投资四个图片
 */
public class ProductFragmentBean implements Serializable {
    /**
     * This inner class is not Serializable, although the outer class is.
     */
    public class FraDetail {
        public String message;
        public String id;
        public String type;
    }
    public int request;
    public String msg;
    public class FragmentData{
        /**
         * Holds the list of entries inside code.
         */
        public ArrayList<FraDetail> list;
    }
    public FragmentData code;


}
