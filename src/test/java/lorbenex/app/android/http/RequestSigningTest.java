package lorbenex.app.android.http;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.utils.MD5Util;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The signature every request carries and the URL it is sent to. */
@RunWith(AppTestRunner.class)
public class RequestSigningTest {

    @Test
    public void signsSortedPairsWithKeyAndDropsEmptyValuesFromUrl() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("app_ver", "1.0");
        map.put("bao_user_id", "");
        map.put("app_device", "1");
        String sign = Httphelp.getPaixu(RuntimeEnvironment.getApplication(), map, "k1");
        assertEquals(MD5Util.toMD5("app_device=1&app_ver=1.0&bao_user_id=&key=k1"), sign);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.toMD5("abc"));

        String url = CommonController.getInstance().getResult("http://h/x", map);
        assertEquals("http://h/x?app_ver=1.0&app_device=1", url);
    }
}
