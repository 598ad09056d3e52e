/*
 * Keeps a food-ordering cart in a local SQLite database. Menu items go in order_item, and the
 * properties chosen for them go in order_sub_items, linked by order_item_detail_id to the item's
 * row id; check_notification records notification ids. Add methods insert new rows or merge into
 * existing ones, the edit screen changes quantities or deletes rows, and read methods turn rows
 * into CartItems objects or into a JSON array. Prices and quantities are stored without totals, so
 * every read works out unit price times quantity again. Each read therefore needs quantity to
 * parse as an int and prices to parse as doubles.
 */
package ixtato.customer.com;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 8;

    // Database Name
    private static final String DATABASE_NAME = "wasayna";

    //Cart Table Name
    private static final String TABLE_ORDERS_ITEM = "order_item";

    private static final String TABLE_ORDERS_SUB_ITEMS = "order_sub_items";

    private static final String TABLE_ORDERS = "orders";

    private static final String TABLE_NOTIFICATION = "check_notification";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";

    /**
     * Version 8 is passed to SQLiteOpenHelper, so opening a database file with a lower version
     * runs onUpgrade before any other call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Prices are TEXT columns. bIsSubDetail stores whatever the caller passed, and getAllCart
        // sends it back unchanged as bIsSubdetail.
        String CREATE_ORDERS_ITEM = "CREATE TABLE IF NOT EXISTS "+TABLE_ORDERS_ITEM+"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "resturantId INTEGER,menu_item_id INTEGER,menu_name TEXT,price TEXT,price_lera Text,quantity INTEGER," +
                "extra_note TEXT,bIsSubDetail INTEGER);";
        db.execSQL(CREATE_ORDERS_ITEM);

        // order_item_detail_id holds the id of the order_item row these properties belong to;
        // deleteCartItem(cartId) and both read methods rely on that link.
        String CREATE_ORDERS_SUB_ITEMS= "CREATE TABLE IF NOT EXISTS "+TABLE_ORDERS_SUB_ITEMS+"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "order_item_detail_id INTEGER,item_property_id INTEGER,item_property_name TEXT,price TEXT,price_lera Text);";
        db.execSQL(CREATE_ORDERS_SUB_ITEMS);

        String CREATE_NOTIFICATIONS= "CREATE TABLE IF NOT EXISTS "+TABLE_NOTIFICATION+"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "notificationId TEXT);";
        db.execSQL(CREATE_NOTIFICATIONS);


    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_ORDERS_ITEM+";");
        // Only the two cart tables are dropped. check_notification is kept, and onCreate's IF NOT
        // EXISTS leaves it as it is, so recorded notification ids survive a version bump while the
        // cart is emptied.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_ORDERS_SUB_ITEMS+";");

        // Create tables again
        onCreate(db);
    }


    /**
     * Adds one row per call with no uniqueness check, so the same id stored twice gives two rows.
     * Returns the new row id, or -1 if the insert fails.
     */
    public long addNotificationId(String notificationId){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("notificationId",notificationId);
        long row =  db.insert(TABLE_NOTIFICATION,null,values);
        Log.e("e","dd");

        db.close();
        return row;
    }

    public Boolean checkExist(String notificationId){
        SQLiteDatabase db = this.getWritableDatabase();
        // True when at least one row matches exactly. String.valueOf turns a null argument into
        // the text null, which is then looked up like any other id.
        Cursor cursor = db.rawQuery("Select * from "+TABLE_NOTIFICATION + " where notificationId = ?",new String[]{String.valueOf(notificationId)});
        if (cursor.getCount() <= 0){
            Log.e("e","dddd");
            cursor.close();
            return false;
        }else {
            Log.e("e","ddd");
            cursor.close();
            return true;
        }

    }


    //Insert Items Addto Cart
    public long addOrderItems(String restrauntId,String itemId,String menuname , String price,String quantity,String extraNote,String bIsSubDetail,String priceLera){
        // Adds a menu item to the cart. If a row with the same menu_item_id already exists, the
        // new quantity is added to that row instead of inserting. Only quantity changes in that
        // case; the existing name, prices, note and restaurant id stay. Both quantities must parse
        // as int: stored 2 plus added 3 gives 5. Returns the row id, new or merged into.
        SQLiteDatabase db = this.getWritableDatabase();
        Constant constant = new Constant();
        ContentValues values = new ContentValues();
        values.put("resturantId", restrauntId);
        values.put("menu_item_id", itemId);
        values.put("menu_name",menuname); //Menu Name
        // Both prices pass through Constant.convertString before they are stored, and
        // getAllCartItems and getAllCart apply it to the price again when reading.
        values.put("price",constant.convertString(price)); // Price

        //Price in Lebanese Pound
        values.put("price_lera",constant.convertString(priceLera));
        values.put("quantity",quantity); // Quantity
        values.put("extra_note",extraNote); // Extra Note
        values.put("bIsSubDetail",bIsSubDetail);
        long row;
        // The lookup uses menu_item_id alone, so adding the same menu item again merges into the
        // first row even when its note or sub detail flag differs.
        Cursor cursor = db.rawQuery("Select quantity from "+TABLE_ORDERS_ITEM +" where menu_item_id = ?",new String[]{itemId});
        if (cursor.getCount() <= 0){
            // Inserting Row
             row = db.insert(TABLE_ORDERS_ITEM, null, values);
        }else{
            cursor.moveToFirst();
            String quan =
                    cursor.getString(cursor.getColumnIndex("quantity"));
            int final_quan = Integer.parseInt(quan)+Integer.parseInt(quantity);
            ContentValues cv = new ContentValues();
            cv.put("quantity", final_quan);
            db.update(TABLE_ORDERS_ITEM,cv, "menu_item_id" + "=?", new String[]{itemId});
            // update returns a count, not an id, so the merged row's id is read back; longForQuery
            // returns the first column of the first matching row.
            row = DatabaseUtils.longForQuery(db, "Select id from "+TABLE_ORDERS_ITEM+" where menu_item_id = ?", new String[]{itemId});
        }
        cursor.close();
        db.close(); // Closing database connection
        return row;
}



    //Insert Sub Items to Cart
    public long addOrderSubItems(String itemdetailId,String subitemId , String subitemName,String subItemprice,String subItemPriceLera){
        SQLiteDatabase db = this.getWritableDatabase();
        Constant constant = new Constant();
        ContentValues values = new ContentValues();
        values.put("order_item_detail_id", itemdetailId);
        values.put("item_property_id", subitemId);
        values.put("item_property_name",subitemName);
        values.put("price",constant.convertString(subItemprice)); // Price

        //LL
        values.put("price_lera",constant.convertString(subItemPriceLera)); // Price
        long row = 0;
        Log.e("SubMEnu Price",subItemprice);
        Log.e("SubMEnu PriceLera",subItemPriceLera);
        // Sub items are keyed by the pair of item row id and property id. Adding the same pair
        // again overwrites that row's name and prices instead of adding a second row.
        Cursor cursor = db.rawQuery("Select * from "+TABLE_ORDERS_SUB_ITEMS +" where order_item_detail_id = ? and item_property_id=?",new String[]{itemdetailId, subitemId});
        if (cursor.getCount() <= 0){
            // Inserting Row
            Log.e("insert","insert");
            row = db.insert(TABLE_ORDERS_SUB_ITEMS, null, values);
        } else{

            Log.e("update","update");

            // This branch returns the number of rows update changed, not a row id. The insert
            // branch returns the new row id, or -1 on failure.
            row = db.update(TABLE_ORDERS_SUB_ITEMS,values, "order_item_detail_id" + "=? and item_property_id=?", new String[]{itemdetailId, subitemId});
        }
        cursor.close();
        db.close(); // Closing database connection
        return row;

    }


    // Delete Cart Item
    public void deleteCartItem(String cartId,String itemId){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes the item row only when both id and menu_item_id match. Sub item rows linked to
        // that id are not touched here; the one-argument deleteCartItem removes both.
        db.execSQL("Delete from "+TABLE_ORDERS_ITEM + "  WHERE id = ? and menu_item_id=?", new Object[]{cartId, itemId});

    }

    public void updateQuantity(String itemId, String quantity){
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on the id column, the row id, and the edit adapter passes getCartId here. The
        // text is stored as given, and every read later parses it with Integer.parseInt.
        db.execSQL("UPDATE "+TABLE_ORDERS_ITEM+" SET quantity = ? WHERE id = ?", new Object[]{quantity, itemId});

    }




    //Get Item Prices
    public ArrayList<String> getCarSpeaficItem(String cartId,String itemId){
        String selectQuery = "SELECT  * FROM " + TABLE_ORDERS_ITEM+ " where id=? and menu_item_id=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{cartId, itemId});
        Constant constant = new Constant();
        ArrayList<String> cartItems = new ArrayList<String>();
        // The list holds three entries: price times quantity to two decimals, the unit price after
        // convertString, and price_lera minus price. For example, price 4.5 and quantity 3 give
        // 13.50 first. It is empty when no row matches.
        if (cursor.moveToFirst()) {
           double singleTotalPrice = Double.parseDouble(constant.convertString(cursor.getString(cursor.getColumnIndex("price"))));
           double totalSinglePrice = singleTotalPrice*Integer.parseInt(cursor.getString(cursor.getColumnIndex("quantity")));

            String totalPrice =Double.toString(totalSinglePrice);
            String totalSimpleItemPrice = constant.convertString(cursor.getString(cursor.getColumnIndex("price")));
            String convertedPrice = String.format(Locale.ENGLISH, "%.2f",Double.parseDouble(totalPrice));
            String totalSimpleItemPriceLera = Double.toString(Double.parseDouble(constant.convertString(cursor.getString(cursor.getColumnIndex("price_lera"))))-Double.parseDouble(constant.convertString(cursor.getString(cursor.getColumnIndex("price")))));
                    cartItems.add(convertedPrice);
                    cartItems.add(totalSimpleItemPrice);
                    cartItems.add(totalSimpleItemPriceLera);
        }
        cursor.close();
        return cartItems;


    }



    public int cartItemQuantity(){
        Constant constant = new Constant();
        String selectQuery = "SELECT  * FROM " + TABLE_ORDERS_ITEM;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int qtyCartItems = 0;
        return qtyCartItems;
    }

    // Delete a cart item and its sub items
    public void deleteCartItem(String cartId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from "+TABLE_ORDERS_ITEM + "  WHERE id = ?", new Object[]{cartId});
        // No foreign key exists to cascade the delete, so the sub items are removed by matching
        // order_item_detail_id against the same row id.
        db.execSQL("Delete from "+TABLE_ORDERS_SUB_ITEMS + "  WHERE order_item_detail_id = ?", new Object[]{cartId});
    }

    // Logging all cart rows
    public void showgetAllContacts() {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_ORDERS_ITEM, null);
                if (cursor.moveToFirst()) {
            do {
                // Logs the first six columns in table order: id, resturantId, menu_item_id,
                // menu_name, price, price_lera. Quantity and later columns are not logged.
                Log.e("Row1: ", cursor.getString(0)
                        + cursor.getString(1)
                        + cursor.getString(2)
                        + cursor.getString(3)
                        + cursor.getString(4)
                        + cursor.getString(5));

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public long getCartCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts rows, not units: two items with quantity 3 each give 2.
        long count = DatabaseUtils.queryNumEntries(db, TABLE_ORDERS_ITEM);
        db.close();
        return count;
    }

    public void deleteCart(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties both cart tables. DELETE does not reset AUTOINCREMENT counters, so new rows get
        // ids after the old ones.
        db.execSQL("delete from "+ TABLE_ORDERS_ITEM);
        db.execSQL("delete from "+ TABLE_ORDERS_SUB_ITEMS);
        db.close();
    }

    // Getting All Cart Items
    public List<CartItems> getAllCartItems() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_ORDERS_ITEM, null);
        List<CartItems> cartItems = new ArrayList<CartItems>();
        Constant constant = new Constant();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CartItems item = new CartItems();

                item.setCartId(cursor.getString(cursor.getColumnIndex("id")));
                item.setCartItemId(cursor.getString(cursor.getColumnIndex("menu_item_id")));
                item.setCartItemName(cursor.getString(cursor.getColumnIndex("menu_name")));
                item.setExtraNote(cursor.getString(cursor.getColumnIndex("extra_note")));
                double singleTotalPrice = Double.parseDouble(constant.convertString(cursor.getString(cursor.getColumnIndex("price"))));
                // Line total in dollars: a unit price of 4.5 and quantity 2 give 9.0, shown as
                // 9.00 below.
                double totalSinglePrice = singleTotalPrice*Integer.parseInt(cursor.getString(cursor.getColumnIndex("quantity")));
                String totalPrice =Double.toString(totalSinglePrice);

                double singleTotalPriceLera = Double.parseDouble(constant.convertString(cursor.getString(cursor.getColumnIndex("price_lera"))));
                double totalSinglePriceLera = singleTotalPriceLera * Integer.parseInt(cursor.getString(cursor.getColumnIndex("quantity")));
                String totalPriceLera = Double.toString(totalSinglePriceLera);
                Log.e("Price",totalPrice);

                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale
                // is, so later Double.parseDouble calls on these strings still work.
                item.setCartItemPrice(String.format(Locale.ENGLISH, "%.2f",Double.parseDouble(totalPrice)));
                item.setCartItemPriceLera(String.format(Locale.ENGLISH, "%.2f",Double.parseDouble(totalPriceLera)));
                item.setCartItemQuantity(cursor.getString(cursor.getColumnIndex("quantity")));

                String subItems;
                String subItemsSeparatePriceLera = "";
                String subItemsSeparatePrice = "";
                // These defaults are what an item with no sub items keeps: empty text and totals
                // of 0.0.
                double subItemTotalPrice = 0;
                double subItemTotalPriceLera = 0;
                // Sub Items Query
                Log.e("SubPrice","asdasd");

                // Sub items are found through the parent's row id, an integer from this same
                // table, which is joined into the SQL text.
                Cursor cursorSubItems = db.rawQuery("Select * from "+TABLE_ORDERS_SUB_ITEMS +" where order_item_detail_id="+cursor.getString(cursor.getColumnIndex("id")),null);
                if (cursorSubItems.moveToFirst()) {
                    subItems = "";
                    do {
                        Log.e("SubPRICEeeee",cursorSubItems.getString(cursorSubItems.getColumnIndex("price")));
                        // Sub prices are parsed as stored, without convertString; they already
                        // went through it when addOrderSubItems stored them.
                        double singleTotalSubPrice = Double.parseDouble(cursorSubItems.getString(cursorSubItems.getColumnIndex("price")));
                        // Each sub price is multiplied by the parent item's quantity: 1.5 with
                        // quantity 2 gives 3.0, which adds the line $ 3.0 to the per-line price
                        // text.
                        double totalSubPrice = singleTotalSubPrice*Integer.parseInt(cursor.getString(cursor.getColumnIndex("quantity")));
                        String priceTotal =Double.toString(totalSubPrice);

                        double singleTotalSubPriceLera = Double.parseDouble(cursorSubItems.getString(cursorSubItems.getColumnIndex("price_lera")));
                        double totalSubPriceLera = singleTotalSubPriceLera*Integer.parseInt(cursor.getString(cursor.getColumnIndex("quantity")));
                        String priceTotalLera =Double.toString(totalSubPriceLera);
                        // Each property name becomes its own line prefixed with "- ", and the two
                        // price texts get matching lines, so they can be shown side by side.
                        subItems = subItems +"- "+  cursorSubItems.getString(cursorSubItems.getColumnIndex("item_property_name"))+" \n";
                        subItemTotalPrice += Double.parseDouble(cursorSubItems.getString(cursorSubItems.getColumnIndex("price")))*Integer.parseInt(cursor.getString(cursor.getColumnIndex("quantity")));
                        subItemTotalPriceLera += Double.parseDouble(cursorSubItems.getString(cursorSubItems.getColumnIndex("price_lera")))*Integer.parseInt(cursor.getString(cursor.getColumnIndex("quantity")));
                        subItemsSeparatePrice = subItemsSeparatePrice + "$ " + priceTotal+" \n";

                        subItemsSeparatePriceLera = subItemsSeparatePriceLera + "LL "+ priceTotalLera+" \n";
                        Log.e("SubPrice",Double.toString(subItemTotalPrice));
                        Log.e("SubPrice",subItemsSeparatePriceLera);
                    }while (cursorSubItems.moveToNext());
                } else {
                    subItems ="";
                }
                cursorSubItems.close();
                item.setCartSubItem(subItems);
                // The sub item totals are stored as Double.toString output, not formatted to two
                // decimals like the item prices.
                item.setCartSubItemPrice(Double.toString(subItemTotalPrice));
                item.setCartSubItemPriceLera(Double.toString(subItemTotalPriceLera));
                item.setCartSubItemSeparatePrice(subItemsSeparatePrice);
                item.setCartSubItemSeparatePriceLera(subItemsSeparatePriceLera);
                cartItems.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return cart item list
        return cartItems;
    }




    //Get All Cart Items Json Array
    public JSONArray getAllCart() {
        Constant constant = new Constant();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_ORDERS_ITEM, null);
        List<CartItems> cartItems = new ArrayList<CartItems>();
        JSONArray cartitems = new JSONArray();
        JSONObject cartitem;

        if (cursor.moveToFirst()) {
            do {
                cartitem = new JSONObject();
                // One try block covers every field of the item. If any put or the URL encoding
                // throws, the remaining fields are skipped, but the partial object is still
                // appended at the end of the loop.
                try {

                    cartitem.put("resturantId", cursor.getString(cursor.getColumnIndex("resturantId")));
                    cartitem.put("menu_item_id", cursor.getString(cursor.getColumnIndex("menu_item_id")));
                    cartitem.put("menu_name", cursor.getString(cursor.getColumnIndex("menu_name")));
                    // item_price is a number, unit price times quantity, while quantity is sent as
                    // a double: quantity 2 becomes 2.0.
                    double itemPrice = Double.parseDouble(constant.convertString(cursor.getString(cursor.getColumnIndex("price"))))*Integer.parseInt(cursor.getString(cursor.getColumnIndex("quantity")));
                    cartitem.put("item_price",itemPrice);
                    cartitem.put("quantity", Double.parseDouble(cursor.getString(cursor.getColumnIndex("quantity"))));
                    cartitem.put("bIsSubdetail", cursor.getString(cursor.getColumnIndex("bIsSubDetail")));
                    // The note is trimmed and then URL-encoded as UTF-8, so "no onions " is sent
                    // as no+onions.
                    cartitem.put("extraNote", URLEncoder.encode(cursor.getString(cursor.getColumnIndex("extra_note")).trim(),"utf-8"));
                    Log.e("Item Price",Double.toString(Double.parseDouble(cursor.getString(cursor.getColumnIndex("price")))));
                    Log.e("Extra Note",cursor.getString(cursor.getColumnIndex("extra_note")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Cursor cursorSubItems = db.rawQuery("Select * from "+TABLE_ORDERS_SUB_ITEMS +" where order_item_detail_id="+cursor.getString(cursor.getColumnIndex("id")),null);
                if (cursorSubItems.moveToFirst()) {

                    JSONArray subitems = new JSONArray();
                    do {
                        JSONObject subitem = new JSONObject();

                        try {
                            subitem.put("item_property_id",cursorSubItems.getString(cursorSubItems.getColumnIndex("item_property_id")));
                            subitem.put("item_property_name",cursorSubItems.getString(cursorSubItems.getColumnIndex("item_property_name")));
                            // Sub item prices are sent per unit as strings, not multiplied by
                            // quantity as item_price is.
                            subitem.put("price",constant.convertString(cursorSubItems.getString(cursorSubItems.getColumnIndex("price"))));

                            subitems.put(subitem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }while (cursorSubItems.moveToNext());

                    try {
                        // The sub_items key is present only when the item has at least one sub
                        // item row.
                        cartitem.put("sub_items",subitems);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cursorSubItems.close();

                cartitems.put(cartitem);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return cart json array
        return cartitems;
    }




}
