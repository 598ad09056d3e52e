/*
 * Shows one menu item, builds its option pages at run time and writes the item and the ticked
 * options to the local cart. onCreate reads the item's extras and fills pageSubMenus from the raw
 * itemData JSON. It then adds a title and a group of buttons for each page that
 * SandwichWizardModel builds from the same JSON. The four page lists are parallel: index i is one
 * page, and button j of that page matches entry j of its sub_menus. addToCart walks them in that
 * order, checks the required pages, then stores the rows.
 */
package ixtato.customer.com;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import ixtato.customer.com.Editing.cartSize;
import ixtato.customer.com.wizard.model.MultipleFixedChoicePage;
import ixtato.customer.com.wizard.model.Page;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An item with its option pages (from item_property, passed by SendToMenuDetails as itemData):
 * radio buttons for a single choice page (SingleFixedChoicePage), checkboxes for a multiple choice page. Add to Cart
 * stores the item and the chosen options as MenuItemDetails does.
 */
public class MenuNewDetailActivity extends AppCompatActivity {
    /**
     * Created with the field, before onCreate runs, and used only from addToCart.
     */
    DatabaseHandler db = new DatabaseHandler(this);
    String itemData, menuItemId, menuItemName, menuItemPrice, menuItemPriceLera, resturantId, logo;
    TextView quantityTxt;
    EditText extraNote;
    // One entry per page: its title, whether it is required, its buttons and the matching sub_menus.
    List<String> pageTitles = new ArrayList<>();
    List<Boolean> pageRequired = new ArrayList<>();
    List<List<CompoundButton>> pageButtons = new ArrayList<>();
    /**
     * Filled from the JSON before the pages are built, with one array per "radio" or "checkbox"
     * entry.
     */
    List<JSONArray> pageSubMenus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_new_detail);
        Intent intent = getIntent();
        itemData = intent.getStringExtra("itemData");
        menuItemId = intent.getStringExtra("menuItemId");
        menuItemName = intent.getStringExtra("menuItemName");
        menuItemPrice = intent.getStringExtra("menuItemPrice");
        menuItemPriceLera = intent.getStringExtra("menuItemPriceLera");
        resturantId = intent.getStringExtra("resturantId");
        logo = intent.getStringExtra("logo");

        ((TextView) findViewById(R.id.detailItemName)).setText(menuItemName);
        ((TextView) findViewById(R.id.itemPrice)).setText("Rs. " + menuItemPrice);
        TextView marketPrice = (TextView) findViewById(R.id.itemMarketPrice);
        marketPrice.setText("Rs. " + menuItemPriceLera);
        // Adds the strike-through flag to the existing paint flags, so the market price shows
        // crossed out.
        marketPrice.setPaintFlags(marketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(MenuNewDetailActivity.this)
                .load(logo)
                .placeholder(R.drawable.ar_main_item_logo)
                .error(R.drawable.ar_main_item_logo).into((ImageView) findViewById(R.id.logoMenu));
        quantityTxt = (TextView) findViewById(R.id.quantityTxt);
        extraNote = (EditText) findViewById(R.id.extraNote);
        findViewById(R.id.minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity never drops below 1.
                if (Integer.parseInt(quantityTxt.getText().toString()) != 1) {
                    quantityTxt.setText(Integer.toString(Integer.parseInt(quantityTxt.getText().toString()) - 1));
                }
            }
        });
        findViewById(R.id.plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is set on the quantity.
                quantityTxt.setText(Integer.toString(Integer.parseInt(quantityTxt.getText().toString()) + 1));
            }
        });

        // SandwichWizardModel makes a page only for "radio" and "checkbox" entries, in order, so
        // the same entries here line up with the pages by index.
        try {
            // If itemData is missing or malformed, parsing stops and pageSubMenus keeps only the
            // entries read before the failure.
            JSONArray jArray = new JSONArray(itemData);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                String type = json_data.getString("sub_category_type");
                if (type.equals("radio") || type.equals("checkbox")) {
                    pageSubMenus.add(json_data.getJSONArray("sub_menus"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout optionPages = (LinearLayout) findViewById(R.id.optionPages);
        // Each page gets a title view followed by its button group, both appended to optionPages
        // in page order.
        for (Page page : new SandwichWizardModel(this, itemData).getPages()) {
            pageTitles.add(page.getTitle());
            pageRequired.add(page.isRequired());
            List<CompoundButton> buttons = new ArrayList<>();
            LinearLayout group;
            if (page instanceof MultipleFixedChoicePage) {
                group = new LinearLayout(this);
                group.setOrientation(LinearLayout.VERTICAL);
            } else {
                // Buttons inside a RadioGroup exclude each other, so at most one choice per single
                // choice page can be ticked. A plain LinearLayout lets checkboxes be ticked
                // freely.
                group = new RadioGroup(this);
            }
            TextView title = new TextView(this);
            title.setText(page.getTitle());
            title.setTextSize(18);
            title.setPadding(0, 24, 0, 8);
            optionPages.addView(title);
            for (String choice : page.getChoices()) {
                // The button kind follows the group built above: a RadioButton in a RadioGroup and
                // a CheckBox otherwise.
                CompoundButton button = group instanceof RadioGroup ? new RadioButton(this) : new CheckBox(this);
                button.setText(choice);
                group.addView(button);
                buttons.add(button);
            }
            optionPages.addView(group);
            pageButtons.add(buttons);
        }

        findViewById(R.id.addToCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });
    }

    /**
     * Every page is scanned before anything is written, so a missing required choice stores
     * nothing at all.
     */
    void addToCart() {
        List<JSONObject> chosen = new ArrayList<>();
        for (int i = 0; i < pageButtons.size(); i++) {
            boolean anyChecked = false;
            for (int j = 0; j < pageButtons.get(i).size(); j++) {
                if (pageButtons.get(i).get(j).isChecked()) {
                    anyChecked = true;
                    // Button j maps to sub_menus entry j of the same page. For example, ticking
                    // the second button of page 0 adds entry 1 of pageSubMenus.get(0).
                    chosen.add(pageSubMenus.get(i).optJSONObject(j));
                }
            }
            // The first required page with nothing ticked ends the method and names that page in
            // the toast; later pages are not checked.
            if (pageRequired.get(i) && !anyChecked) {
                Toast.makeText(this, "Please choose " + pageTitles.get(i), Toast.LENGTH_LONG).show();
                return;
            }
        }
        String quantity = quantityTxt.getText().toString();
        String note = extraNote.getText().toString();
        // The "1" or "0" argument marks whether this cart row has option rows attached.
        if (chosen.size() > 0) {
            long insertedId = db.addOrderItems(resturantId, menuItemId, menuItemName, menuItemPrice, quantity, note, "1", menuItemPriceLera);
            // Options are stored under the new cart row's id, and an id of 0 or less stores none
            // of them.
            if (insertedId > 0) {
                for (JSONObject sub : chosen) {
                    db.addOrderSubItems(Long.toString(insertedId), sub.optString("sub_menu_id"), sub.optString("sub_menu_name"),
                            sub.optString("sub_menu_price"), sub.optString("sub_menu_price_lira"));
                }
            }
        } else {
            db.addOrderItems(resturantId, menuItemId, menuItemName, menuItemPrice, quantity, note, "0", menuItemPriceLera);
        }
        // The counter is recounted from all cart rows rather than incremented, so it stays in step
        // with the database.
        cartSize.setTotalCartSize(db.getAllCartItems().size());
        Toast.makeText(this, "Item successfully added to your cart.", Toast.LENGTH_LONG).show();
        // Finishing returns to the screen that opened this one.
        finish();
    }
}
