/*
 * Holds a reply whose code wraps a list of entries, each with message, id and type as Strings.
 */
package lorbenex.app.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 历史投资四个图片
 */
public class ProductFragmentBean implements Serializable {
    /**
     * This inner class is Serializable, like the outer class.
     */
    public class FraDetail implements Serializable {
        public String message;
        public String id;
        public String type;
    }
    public int request;
    public String msg;
    /**
     * Non-static and Serializable, so serializing it also writes the enclosing
     * ProductFragmentBean.
     */
    public class FragmentData implements Serializable {
        public ArrayList<FraDetail> list;
    }
    public FragmentData code;


}
