/*
 * Row type for a table built from SmartTable annotations: each private field becomes one column,
 * ordered by its id.
 */
package lorbenex.app.android.bean;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(name = "")
public class UserInfo {
    /**
     * autoMerge is set only on this first column, so adjacent rows with the same city can share
     * one cell.
     */
    @SmartColumn(id = 0, name = "",autoMerge = true)
    private String city;

    @SmartColumn(id = 1, name = "")
    private String name;

    @SmartColumn(id = 2, name = "")
    private String count;

    @SmartColumn(id = 3, name = "")
    private String restaurant;

    /**
     * Values are stored as given, with no setters, so a row is fixed once built.
     */
    public UserInfo(String city, String name, String count, String restaurant){
        this.city = city;
        this.name = name;
        this.count = count;
        this.restaurant = restaurant;
    }
}
