/*
 * Shows a six-step progress tracker for one order, painted once from the orderStatus extra it is
 * launched with. onCreate wires the toolbar and views and reads orderId and orderStatus. The Order
 * Detail button forwards orderId, and checkStatus colors the step icons, titles and connectors.
 * The screen does not refresh while open, so a later status change shows only on a new launch.
 */
package ixtato.customer.com;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class OrderStatus extends AppCompatActivity {

    /**
     * Six step icons and titles, plus five connector views, one for each link between step n and
     * step n+1.
     */
    ImageView imgStep1,imgStep2,imgStep3,imgStep4,imgStep5,imgStep6;
    TextView titleStep1,titleStep2,titleStep3,titleStep4,titleStep5,titleStep6;
    TextView desctep1,descStep2,descStep3,descStep4,descStep5,descStep6;
    View viewStep1,viewStep2,viewStep3,viewStep4,viewStep5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_status);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // The up arrow leads to onSupportNavigateUp, which only finishes this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both extras are read once here, and orderId is captured final so the button listener
        // below can use it.
        final Intent intent = getIntent();
        final String orderId = intent.getExtras().getString("orderId");
        final String orderstatus = intent.getExtras().getString("orderStatus");

        Log.e("Order Id",orderId);


        //initializing all view element
        viewStep1=(View)findViewById(R.id.viewStep1);
        viewStep2=(View)findViewById(R.id.viewStep2);
        viewStep3=(View)findViewById(R.id.viewStep3);
        viewStep4=(View)findViewById(R.id.viewStep4);
        viewStep5=(View)findViewById(R.id.viewStep5);

        imgStep1=(ImageView)findViewById(R.id.imgStep1);
        imgStep2=(ImageView)findViewById(R.id.imgStep2);
        imgStep3=(ImageView)findViewById(R.id.imgStep3);
        imgStep4=(ImageView)findViewById(R.id.imgStep4);
        imgStep5=(ImageView)findViewById(R.id.imgStep5);
        imgStep6=(ImageView)findViewById(R.id.imgStep6);

        titleStep1=(TextView)findViewById(R.id.titleStep1);
        titleStep2=(TextView)findViewById(R.id.titleStep2);
        titleStep3=(TextView)findViewById(R.id.titleStep3);
        titleStep4=(TextView)findViewById(R.id.titleStep4);
        titleStep5=(TextView)findViewById(R.id.titleStep5);
        titleStep6=(TextView)findViewById(R.id.titleStep6);


        //move to order detail activity
        Button Orderdetail=(Button)findViewById(R.id.orderDetail);
        // Opens the detail screen with nav "stay", whereas a tap on an order notification passes
        // "gotohome" for the same extra.
        Orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent orderdetailIntent=new Intent(OrderStatus.this,OrderDetailActivity.class);
                orderdetailIntent.putExtra("orderId",orderId);
                orderdetailIntent.putExtra("nav","stay");
                startActivity(orderdetailIntent);
            }
        });

        // Must follow the findViewById calls above, since checkStatus dereferences every step
        // field.
        checkStatus(orderstatus);

    }

    /**
     * Completed steps get the bluetick icon and #2f3293 connectors, the current step gets
     * orderwait, and later steps get the grey drawable with #b8b8b8 titles and connectors. Only
     * one block can match, because the codes differ. For "3", connectors 1 and 2 turn blue and 3
     * to 5 grey, icons 1 and 2 tick, icon 3 waits and titles 4 to 6 turn grey. An unmatched code
     * paints nothing, leaving the layout's defaults.
     */
    protected void checkStatus(String status)
    {
        // Placed: only step 1 is current, and every connector and later title is greyed.
        if(status.equals("1"))
        {
            viewStep1.setBackgroundColor(Color.parseColor("#b8b8b8"));
            viewStep2.setBackgroundColor(Color.parseColor("#b8b8b8"));
            viewStep3.setBackgroundColor(Color.parseColor("#b8b8b8"));
            viewStep4.setBackgroundColor(Color.parseColor("#b8b8b8"));
            viewStep5.setBackgroundColor(Color.parseColor("#b8b8b8"));

            imgStep1.setBackground(getResources().getDrawable(R.drawable.orderwait));
            imgStep2.setBackground(getResources().getDrawable(R.drawable.grey));
            imgStep3.setBackground(getResources().getDrawable(R.drawable.grey));
            imgStep4.setBackground(getResources().getDrawable(R.drawable.grey));
            imgStep5.setBackground(getResources().getDrawable(R.drawable.grey));
            imgStep6.setBackground(getResources().getDrawable(R.drawable.grey));

            titleStep2.setTextColor(Color.parseColor("#b8b8b8"));
            titleStep3.setTextColor(Color.parseColor("#b8b8b8"));
            titleStep4.setTextColor(Color.parseColor("#b8b8b8"));
            titleStep5.setTextColor(Color.parseColor("#b8b8b8"));
            titleStep6.setTextColor(Color.parseColor("#b8b8b8"));

        }

        // Accepted: step 1 is done and step 2 is current; title 2 keeps its layout color.
        if(status.equals("2")) {

            viewStep1.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep2.setBackgroundColor(Color.parseColor("#b8b8b8"));
            viewStep3.setBackgroundColor(Color.parseColor("#b8b8b8"));
            viewStep4.setBackgroundColor(Color.parseColor("#b8b8b8"));
            viewStep5.setBackgroundColor(Color.parseColor("#b8b8b8"));

            imgStep1.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep2.setBackground(getResources().getDrawable(R.drawable.orderwait));
            imgStep3.setBackground(getResources().getDrawable(R.drawable.grey));
            imgStep4.setBackground(getResources().getDrawable(R.drawable.grey));
            imgStep5.setBackground(getResources().getDrawable(R.drawable.grey));
            imgStep6.setBackground(getResources().getDrawable(R.drawable.grey));


            titleStep3.setTextColor(Color.parseColor("#b8b8b8"));
            titleStep4.setTextColor(Color.parseColor("#b8b8b8"));
            titleStep5.setTextColor(Color.parseColor("#b8b8b8"));
            titleStep6.setTextColor(Color.parseColor("#b8b8b8"));

        }

        if(status.equals("3")) {

            viewStep1.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep2.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep3.setBackgroundColor(Color.parseColor("#b8b8b8"));
            viewStep4.setBackgroundColor(Color.parseColor("#b8b8b8"));
            viewStep5.setBackgroundColor(Color.parseColor("#b8b8b8"));

            imgStep1.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep2.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep3.setBackground(getResources().getDrawable(R.drawable.orderwait));
            imgStep4.setBackground(getResources().getDrawable(R.drawable.grey));
            imgStep5.setBackground(getResources().getDrawable(R.drawable.grey));
            imgStep6.setBackground(getResources().getDrawable(R.drawable.grey));


            titleStep4.setTextColor(Color.parseColor("#b8b8b8"));
            titleStep5.setTextColor(Color.parseColor("#b8b8b8"));
            titleStep6.setTextColor(Color.parseColor("#b8b8b8"));

        }

        // Ready: steps 1 to 3 are done and step 4 is current.
        if(status.equals("4"))
        {
            viewStep1.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep2.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep3.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep4.setBackgroundColor(Color.parseColor("#b8b8b8"));
            viewStep5.setBackgroundColor(Color.parseColor("#b8b8b8"));

            imgStep1.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep2.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep3.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep4.setBackground(getResources().getDrawable(R.drawable.orderwait));
            imgStep5.setBackground(getResources().getDrawable(R.drawable.grey));
            imgStep6.setBackground(getResources().getDrawable(R.drawable.grey));


            titleStep5.setTextColor(Color.parseColor("#b8b8b8"));
            titleStep6.setTextColor(Color.parseColor("#b8b8b8"));

        }
        // Codes 5 and 6 render the same, with step 5 current and only step 6 pending.
        if(status.equals("5")||status.equals("6"))
        {
            viewStep1.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep2.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep3.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep4.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep5.setBackgroundColor(Color.parseColor("#b8b8b8"));

            imgStep1.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep2.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep3.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep4.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep5.setBackground(getResources().getDrawable(R.drawable.orderwait));
            imgStep6.setBackground(getResources().getDrawable(R.drawable.grey));


            titleStep6.setTextColor(Color.parseColor("#b8b8b8"));
        }

        // Delivered: every icon and connector shows done, and the titles keep their layout colors
        // since nothing greys them here.
        if(status.equals("7"))
        {
            viewStep1.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep2.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep3.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep4.setBackgroundColor(Color.parseColor("#2f3293"));
            viewStep5.setBackgroundColor(Color.parseColor("#2f3293"));

            imgStep1.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep2.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep3.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep4.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep5.setBackground(getResources().getDrawable(R.drawable.bluetick));
            imgStep6.setBackground(getResources().getDrawable(R.drawable.bluetick));

        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();   // close this activity as oppose to navigating up
        return true;
    }

    /**
     * Finishing returns to whichever activity lies beneath in the task, the same result as the up
     * arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


}
