/*
 * Lets the user change the cart's rows through EditCartItemAdapter, which receives the rows read
 * from DatabaseHandler when the screen opens. The restaurant id arrives as the restId extra and is
 * only passed along, so Cart reopens for the same restaurant.
 */
package ixtato.customer.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import ixtato.customer.com.Editing.cartSize;

/**
 * The cart rows in EditCartItemAdapter, which saves quantities and deletions itself. Done goes
 * back to Cart with the same restaurant id.
 */
public class EditCart extends AppCompatActivity {
    DatabaseHandler db = new DatabaseHandler(this);
    String restId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cart);
        restId = getIntent().getStringExtra("restId");
        RecyclerView cartItems = (RecyclerView) findViewById(R.id.editCartItems);
        // The rows are read once; changes made through the adapter are not reloaded here.
        cartItems.setAdapter(new EditCartItemAdapter(this, db.getAllCartItems()));
        cartItems.setLayoutManager(new LinearLayoutManager(EditCart.this));
        Button done = (Button) findViewById(R.id.doneEditCart);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleted rows change the count Cart shows.
                cartSize.setTotalCartSize(db.getAllCartItems().size());
                Intent intent = new Intent(EditCart.this, Cart.class);
                intent.putExtra("restId", restId);
                startActivity(intent);
                // Finishing keeps EditCart off the back stack, so Back from the new Cart does not
                // return to the editor.
                finish();
            }
        });
    }
}
