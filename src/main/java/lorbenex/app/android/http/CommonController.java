/*
 * Lazily created singleton that forwards HTTP calls to CommonDao. getResult and post run on the
 * calling thread and return CommonDao's result. get instead queues CommonDao.get on the shared
 * executor and returns the URL at once, so its outcome must be delivered by CommonDao, not through
 * the return value.
 */
package lorbenex.app.android.http;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

import lorbenex.app.android.service.MyExecutorService;
import lorbenex.app.android.service.MyThread;
import lorbenex.app.android.utils.LogUtil;

public class CommonController {
    private static  CommonController instance;

    private String result;

    private CommonController(){

    }

    public static CommonController getInstance() {
        if (instance == null) {
            instance = new CommonController();
        }
        return instance;
    }

    public <T> String getResult(String url, LinkedHashMap<String, String> map){
        String request = CommonDao.getRequest(url, map);
        System.out.println("请求的网络连接===="+url);
        return request;
    }

    public <T> String get(final String url, final HashMap<String, String> map, final Context context){

    	MyExecutorService.getExecutorService().execute(new MyThread() {
			
			@Override
			public void run() {
				try {
					try {
						CommonDao.get(url, map,context);	
					} catch (Exception e2) {
						// Exceptions are logged and swallowed so super.run() still runs; an Error
						// passes to the outer catch, which rethrows it and skips super.run().
						LogUtil.Log("qianbuxian", e2 + "e=====");
					}
				} catch (Throwable e) {
					throw e;
				}
				super.run();
			}
		});
        
        return url;        
    }

    public <T> String post(String url, LinkedHashMap<String, String> map,Context context){
        return CommonDao.postRequest(url, map,context);
    }

}
