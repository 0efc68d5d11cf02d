/*
 * Creates the local database through SQLiteOpenHelper and provides cart operations plus inserts
 * and bulk deletes for the other tables. Cart rows are matched by a product id together with a
 * unit id. Every cart column is TEXT, so quantities and rates are parsed back into numbers on
 * read. Most methods open a database, run one statement and close it, holding no connection
 * between calls. incrementCart and decrementCart read the current quantity through getQuantity and
 * write it back with updateCart, or delete the row when it would fall below one.
 */
package in.syberia.app.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Owns the local "syberia" database, which holds the cart, city, payment type, product and
 * profile tables.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * Raising this number runs onUpgrade, which drops and recreates every table and loses the cart
     * contents.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "syberia";


    /*
        Table : cart
     */
    private static final String TABLE_CART = "cart";
    /**
     * KEY_ID and KEY_NAME are used as column names in every table, not only the cart.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_QTY = "qty";
    private static final String KEY_RATE = "rate";
    private static final String KEY_TOTAL = "total";
    private static final String KEY_UNIT_NAME = "unit_name";
    private static final String KEY_UNIT_ID = "unit_id";

    /**
     * Tables of an id and a name each, as addPaymentType and addProduct store them; emptyProfile
     * clears the profile table.
     */
    private static final String[] ID_NAME_TABLES = {PaymentType.TABLE, Product.TABLE, Profile.TABLE};


    /**
     * Opening is lazy: onCreate runs on the first getWritableDatabase or getReadableDatabase call,
     * not here.
     */
    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The cart has no primary key or total column: the same id and unit_id pair can be
        // inserted twice, updates and deletes then act on every matching row, and totals are
        // computed on read.
        String CREATE_CART_TABLE = "CREATE TABLE " + TABLE_CART + "("
                + KEY_ID + " TEXT ,"
                + KEY_UNIT_ID + " TEXT ,"
                + KEY_UNIT_NAME + " TEXT ,"
                + KEY_NAME + " TEXT,"
                + KEY_QTY + " TEXT,"
                + KEY_RATE + " TEXT" + ")";

        db.execSQL(CREATE_CART_TABLE);

        // Only city has an INTEGER PRIMARY KEY, so inserting an id already present fails and
        // addCity returns -1.
        String CREATE_CITY_TABLE = "CREATE TABLE " + City.TABLE + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT" + ");";

        db.execSQL(CREATE_CITY_TABLE);

        // These tables get the same two TEXT columns and no key, so duplicate ids are accepted.
        for (String table : ID_NAME_TABLES) {
            db.execSQL("CREATE TABLE " + table + "(" + KEY_ID + " TEXT," + KEY_NAME + " TEXT" + ");");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets each drop succeed even when a table is absent from the old schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        db.execSQL("DROP TABLE IF EXISTS " + City.TABLE);
        for (String table : ID_NAME_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }

        // Create tables again
        onCreate(db);
    }

    /**
     * Stores the item without checking for an existing row; returns true when insert produced a
     * row id, since insert reports failure as -1 instead of throwing.
     */
    public boolean addToCart(Cart cart){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, cart.getId());
        values.put(KEY_UNIT_ID, cart.getUnitID());
        values.put(KEY_UNIT_NAME, cart.getUnitName());
        values.put(KEY_NAME, cart.getName());
        values.put(KEY_QTY, cart.getQuantity());
        values.put(KEY_RATE, cart.getRate());

        // Inserting Row
        long id = db.insert(TABLE_CART, null, values);
        db.close(); // Closing database connection

        return (id != -1);
    }

    /**
     * Update the quantity of a cart item
     */
    public int updateCart(int qty,String id, String unit_id) {
        // An int placed in a TEXT column is kept as text, which getQuantity later parses; returns
        // the number of rows matching both ids, 0 if none.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_QTY, qty);

        return db.update(TABLE_CART, values, KEY_ID + " = ? and " + KEY_UNIT_ID + " = ?",
                new String[]{String.valueOf(id),String.valueOf(unit_id)});
    }


    /**
     * e.g. a stored qty of 2 becomes 3 and 1 is returned; for an absent row getQuantity gives 0,
     * so the update matches nothing and 0 is returned without adding the item.
     */
    public int incrementCart(String id,String unit_id){
        int qty = getQuantity(id,unit_id);
        qty++;
        return updateCart(qty,id,unit_id);
    }

    /**
     * e.g. qty 3 becomes 2 and is saved through updateCart; qty 1 becomes 0, so the row is deleted
     * and 1 is returned as the count.
     */
    public int decrementCart(String id,String unit_id){
        int qty = getQuantity(id,unit_id);
        qty--;
        if (qty<1){
            removeProduct(id,unit_id);
            return 1;
        } else {
            return updateCart(qty,id,unit_id);
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long addPaymentType(PaymentType paymentType){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, paymentType.getId());
        values.put(KEY_NAME, paymentType.getName());

        // Inserting Row
        long id = db.insert(PaymentType.TABLE, null, values);
        db.close(); // Closing database connection

        return id;
    }

    /**
     * Each row's total is rate times qty as floats, turned into text: rate "12.5" and qty "2" give
     * "25.0". A rate or qty that is not numeric throws NumberFormatException.
     */
    public ArrayList<Cart> getAllCart() {
        ArrayList<Cart> data = new ArrayList<Cart>();
        SQLiteDatabase db = this.getWritableDatabase();

        // Cursor
        Cursor cursor = db.rawQuery("select * from " + TABLE_CART, null);
        // moveToNext starts before the first row, so every row is read and an empty cart returns
        // an empty list.
        while (cursor.moveToNext()) {
            Cart cart = new Cart();
            cart.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
            cart.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            cart.setQuantity(cursor.getString(cursor.getColumnIndex(KEY_QTY)));
            cart.setRate(cursor.getString(cursor.getColumnIndex(KEY_RATE)));
            cart.setUnitID(cursor.getString(cursor.getColumnIndex(KEY_UNIT_ID)));
            cart.setUnitName(cursor.getString(cursor.getColumnIndex(KEY_UNIT_NAME)));
            cart.setTotal(""+(Float.parseFloat(cursor.getString(cursor.getColumnIndex(KEY_RATE))) * Float.parseFloat(cursor.getString(cursor.getColumnIndex(KEY_QTY)))));

            data.add(cart);
        }
        // releasing resources
        cursor.close();
        db.close();

        return data;
    }

    public int isExist(String id,String unit_id){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select "+KEY_ID+","+KEY_QTY+","+KEY_UNIT_ID+" from "+TABLE_CART+"  where 1;";
        System.out.println("query "+query);
        Cursor cursor = db.rawQuery(query, null);
        System.out.println("query count="+cursor.getCount());
        int count = 0;
        if (cursor.getCount()>=0){
            count = cursor.getCount();
        }
        cursor.close();
        db.close();
        return count;
    }

    /**
     * True when some cart row has both this id and this unit_id.
     */
    public boolean isProductUnitExist(String id,String unit_id){
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "Select * from "+TABLE_CART+" where "+KEY_ID+" = ? and "+KEY_UNIT_ID+" = ?";
        System.out.println("query "+query);
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id),String.valueOf(unit_id)});
        System.out.println("query count="+cursor.getCount());
        if (cursor.getCount()<=0){
            cursor.close();
            return false;
        }
        cursor.close();
        db.close();
        return true;
    }

    // Deleting single product unit from cart
    public void removeProduct(String id, String unit_id) {
        // Deletes only rows matching both ids, so other units of the same product stay in the
        // cart.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CART, KEY_ID + " = ? and "+KEY_UNIT_ID+" = ?",
                new String[]{String.valueOf(id),String.valueOf(unit_id)});
        db.close();
    }

    /**
     * Counts rows, not quantities: two items with qty 3 each give 2.
     */
    public int getCartCount(){
        String countQuery = "SELECT  "+KEY_ID+" FROM " + TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Returns 0 when no row matches; with duplicate rows only the first row's qty is read, and the
     * stored text must parse as an int.
     */
    public int getQuantity(String id,String unit_id){
        String query = "SELECT  "+KEY_QTY+" FROM " + TABLE_CART+" where "+KEY_ID+" = ? and "+KEY_UNIT_ID+" = ?";
        int qty = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id),String.valueOf(unit_id)});
        if (cursor != null){
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                qty = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_QTY)));
            }
        }
        cursor.close();
        db.close();
        return qty;
    }

    // City
    public long addCity(City city){
        // Returns the row id, or -1 when the id is already present under the city table's primary
        // key.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, city.getId());
        values.put(KEY_NAME, city.getName());

        // Inserting Row
        long id = db.insert(City.TABLE, null, values);
        db.close(); // Closing database connection

        return id;
    }

    // Product
    public long addProduct(Product product){
        // Product rows hold only id and name.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, product.getId());
        values.put(KEY_NAME, product.getName());

        // Inserting Row
        long id = db.insert(Product.TABLE, null, values);
        db.close(); // Closing database connection

        return id;
    }

    /**
     * Builds one OrderDetail per cart row, with the row's id passed to setOrderID and name,
     * quantity and rate copied as stored text.
     */
    public ArrayList<OrderDetail> getLocalCart() {
        ArrayList<OrderDetail> data = new ArrayList<OrderDetail>();
        SQLiteDatabase db = this.getWritableDatabase();

        // Cursor
        Cursor cursor = db.rawQuery("select * from " + TABLE_CART, null);
        while (cursor.moveToNext()) {
            OrderDetail orderDetail = new OrderDetail();
            orderDetail.setOrderID(cursor.getString(cursor.getColumnIndex(KEY_ID)));
            orderDetail.setProductName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            orderDetail.setQuantity(cursor.getString(cursor.getColumnIndex(KEY_QTY)));
            orderDetail.setRate(cursor.getString(cursor.getColumnIndex(KEY_RATE)));
            float rate = Float.parseFloat(cursor.getString(cursor.getColumnIndex(KEY_RATE)));
            float qty = Float.parseFloat(cursor.getString(cursor.getColumnIndex(KEY_QTY)));

            data.add(orderDetail);
        }
        // releasing resources
        cursor.close();
        db.close();

        return data;
    }

    // Check if product already exists in cart
    public boolean isProductExist(String productID) {
        // Matches on product id alone, so any unit of the product counts as present.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "Select * from "+TABLE_CART+" where "+KEY_ID+" = ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(productID)});
        if (cursor.getCount()<=0){
            cursor.close();
            return false;
        }
        cursor.close();
        db.close();
        return true;
    }

    // Deleting All Products from Cart
    public boolean emptyCart() {
        // Always returns true: execSQL throws SQLException on failure rather than returning a
        // status.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.execSQL("delete from "+ TABLE_CART);
        db.close();
        return true;
    }

    // Deleting All City
    public boolean emptyCity() {
        // Removes every city row, after which addCity can insert the same ids again.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.execSQL("delete from "+ City.TABLE);
        db.close();
        return true;
    }

    // Deleting All Profile
    public boolean emptyProfile() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.execSQL("delete from "+ Profile.TABLE);
        db.close();
        return true;
    }


}
