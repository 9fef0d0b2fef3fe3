/*
 * Exposes one shared Gson instance as an interface constant for implementing classes.
 */
package lorbenex.app.android.dao;

import com.google.gson.Gson;

public interface BaseDao {

	public static final Gson gson = new Gson();

}
