/*
 * code holds a title list and an option list, each entry carrying its own id.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;
import java.util.TreeMap;

public class QuestionBean {


    public static class TitleData {
        public String title;
        public String id;
    }

    public static class OptionData {
        /**
         * A TreeMap iterates keys in String order, so a key "10" comes before "2".
         */
        public TreeMap<String, String> op;
        public String id;
    }

    public static class QuestionCode {
        public ArrayList<TitleData> title;
        public ArrayList<OptionData> option;
    }

    public int request;
    public String msg;
    public QuestionCode code;
}
