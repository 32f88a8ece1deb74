/*
 * Robolectric tests for DatabaseHelper. A wrapped context serves an inline SQL script as a raw
 * resource, and the helper is set up from it. Rows are then written through the helper's insert,
 * replace, update and delete methods and read back as annotated objects, as maps and as a single
 * string. A second test checks that while the helper is disabled an insert returns -1 and the
 * schema is not created. After each test the singleton is released and disabled, so the next setup
 * starts fresh.
 */
package com.app.commonlibrary.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

    /**
     * Resource id answered by the Resources built in withSchema; every other id goes to the real
     * resources.
     */
    private static final int SQL_RES_ID = 0x7f120001;

    /**
     * The script opens with a '--' comment line before its two statements, and setup has to handle
     * it.
     */
    private static final String SCHEMA = "-- contacts\n"
            + "CREATE TABLE contact (id INTEGER PRIMARY KEY, name TEXT, town TEXT, favorite INTEGER);\n"
            + "CREATE TABLE tag (name TEXT UNIQUE);\n";

    @DbTable(name = "contact")
    static class Contact {
        @DbColumn(name = "id")
        int id;
        @DbColumn(name = "name")
        String name;
        /**
         * Read from the 'town' column through alternateNames; the default 'unknown' is expected
         * when that column is NULL, as it is for Bo.
         */
        @DbColumn(name = "city", alternateNames = {"town"}, defaultValue = "unknown")
        String city;
        @DbColumn(name = "favorite")
        boolean favorite;
    }

    /** A context whose raw resource SQL_RES_ID is the schema above. */
    private static Context withSchema() {
        Application app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        // The subclass shares the real assets, metrics and configuration and redirects only
        // openRawResource, which returns a fresh stream on each call.
        final Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return id == SQL_RES_ID ? new ByteArrayInputStream(SCHEMA.getBytes(StandardCharsets.UTF_8))
                        : super.openRawResource(id);
            }
        };
        // The wrapper hands the redirected Resources to anything that asks this context for them.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
    }

    /**
     * Leaves favorite unset, so it is NULL in the row and maps to false unless it is updated
     * later.
     */
    private static ContentValues contact(int id, String name, String town) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        cv.put("town", town);
        return cv;
    }

    @After
    public void tearDown() {
        // Releasing and then disabling keeps the singleton and the enabled flag from carrying over
        // into the next test.
        DatabaseHelper.release();
        DatabaseHelper.setEnabled(false);
    }

    @Test
    public void schemaFromSqlResourceThenRowsWrittenAndQueriedBackAsObjectsAndMaps() {
        DatabaseHelper.setEnabled(true);
        DatabaseHelper.setup(withSchema(), "contacts.db3", false, SQL_RES_ID, 1);
        DatabaseHelper db = DatabaseHelper.getInstance();

        assertTrue(db.insertRow("contact", contact(1, "Ann", "Hangzhou")) > 0);
        assertTrue(db.insertRow("contact", contact(2, "Bo", null)) > 0);
        // Replaces row 1 as a whole, so both its name and its town change, checked later as 'Ann
        // Li' and 'Suzhou'.
        db.replaceRow("contact", contact(1, "Ann Li", "Suzhou"));
        ContentValues rename = new ContentValues();
        rename.put("name", "Bob");
        assertEquals(1, db.updateRow("contact", rename, "id=?", new String[]{"2"}));
        // The bulk insert returns the number of rows written; row 4 is then deleted, which leaves
        // ids 1, 2 and 3.
        assertEquals(2, db.insertRows("contact", new ContentValues[]{contact(3, "Cai", "Xi'an"), contact(4, "Du", "Wuhan")}));
        assertEquals(1, db.deleteRows("contact", "id=?", new String[]{"4"}));
        ContentValues star = new ContentValues();
        // A boolean stored through ContentValues reads back as true on the favorite field.
        star.put("favorite", true);
        assertEquals(1, db.updateRow("contact", star, "id=?", new String[]{"3"}));

        List<Contact> contacts = db.queryList("SELECT * FROM contact ORDER BY id", Contact.class);
        assertEquals(3, contacts.size());
        assertEquals("Ann Li", contacts.get(0).name);
        assertEquals("Suzhou", contacts.get(0).city);
        assertEquals("Bob", contacts.get(1).name);
        assertEquals("unknown", contacts.get(1).city);
        assertFalse(contacts.get(1).favorite);
        assertTrue(contacts.get(2).favorite);
        assertEquals(3, db.queryObject("SELECT * FROM contact WHERE name=?", Contact.class, "Cai").id);

        // The argument binds to '?' and each map is keyed by column name.
        List<Map<String, Object>> maps = db.queryMaps("SELECT name FROM contact WHERE id>?", "1");
        assertEquals("Bob", maps.get(0).get("name"));
        // Scalar results come back as text, so a COUNT(*) of 3 is the string "3".
        assertEquals("3", db.queryString("SELECT COUNT(*) FROM contact"));
    }

    @Test
    public void writesAreRefusedWhileDisabled() {
        DatabaseHelper.setEnabled(false);
        DatabaseHelper.setup(withSchema(), "disabled.db3", false, SQL_RES_ID, 1);
        DatabaseHelper db = DatabaseHelper.getInstance();

        // -1 is the result of the refused insert.
        assertEquals(-1, db.insertRow("contact", contact(1, "Ann", "Hangzhou")));
        assertTrue(db.queryMaps("SELECT name FROM sqlite_master WHERE name='contact'").isEmpty());
        // While disabled, the returned object keeps the default id 0 instead of 7.
        assertEquals(0, db.queryObject("SELECT 7 AS id", Contact.class).id);
    }
}
