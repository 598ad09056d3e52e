/*
 * Builds the pages of an ordering wizard from a JSON array of sub categories. A "radio" sub
 * category becomes a required single-choice page, a "checkbox" one a multiple-choice page, and any
 * other type is skipped. Each choice label joins the item name with its price in the currency
 * stored in the session. The list that was built is kept in myPage and also returned.
 */
package ixtato.customer.com;

import android.content.Context;
import android.util.Log;

import ixtato.customer.com.wizard.model.AbstractWizardModel;
import ixtato.customer.com.wizard.model.MultipleFixedChoicePage;
import ixtato.customer.com.wizard.model.PageList;
import ixtato.customer.com.wizard.model.SingleFixedChoicePage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SandwichWizardModel  extends AbstractWizardModel {
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    HttpURLConnection conn;
    public  PageList myPage;
    Context context;
    SessionManager userSession;

    URL url = null;


    /**
     * The context and the data string go to AbstractWizardModel. The context is also kept in a
     * field.
     */
    public SandwichWizardModel(Context context,String data) {
        super(context,data);
        Log.e("sd",data);
        this.context=context;


    }
    @Override
    protected PageList onNewRootPageList(String result,Context context) {

        // A session is created on each call so that the currency check below reads the currently
        // stored setting.
        userSession = new SessionManager(context);
        myPage = new PageList();




        try {

            JSONArray jArray = new JSONArray(result);
            Log.e("Data",jArray.toString());
            Log.e("length",Integer.toString(jArray.length()));

            // Build one wizard page per sub category


           int remainingCategory=jArray.length();


            // Pages are added in array order, so the wizard shows sub categories in the order the
            // server sends them.
            for (int i = 0; i < jArray.length(); i++){

                JSONObject json_data = jArray.getJSONObject(i);
                String subCateName=json_data.getString("sub_category_name");
                String subCateHeading=json_data.getString("sub_category_heading");
                String subCategoryType=json_data.getString("sub_category_type");



                // The type string must match "radio" or "checkbox" exactly, otherwise the element
                // is skipped and adds no page.
                if (subCategoryType.equals("radio")){

                    SingleFixedChoicePage Option = new SingleFixedChoicePage(this, subCateHeading);

                    JSONArray subMenus= json_data.getJSONArray("sub_menus");
                    String[] foods = new String[subMenus.length()];
                    for (int j=0;j<subMenus.length();j++){
                        JSONObject subMenu = subMenus.getJSONObject(j);
                        // The label is the name, a line break, then the price in the chosen
                        // currency. For example name "Cheese" with sub_menu_price "2" gives
                        // "Cheese\n $ 2". When the session currency is "Lebanese Lira",
                        // sub_menu_price_lira is used with "LL" instead.
                        if (userSession.getKeyCurrency().equals("Lebanese Lira")){
                            foods[j]= subMenu.getString("sub_menu_name")+"\n LL "+subMenu.getString("sub_menu_price_lira");}else{
                            foods[j]= subMenu.getString("sub_menu_name")+"\n $ "+subMenu.getString("sub_menu_price");

                        }
                    }
                    // Single-choice pages are marked required. Multiple-choice pages below are
                    // left at their default.
                    Option.setChoices(foods)
                            .setRequired(true);
                    myPage.add(Option);
                }


                else if (subCategoryType.equals("checkbox")){
                    MultipleFixedChoicePage Option = new MultipleFixedChoicePage(this, subCateHeading);
                    List<String> cateList=new ArrayList<>();

                    JSONArray subMenus= json_data.getJSONArray("sub_menus");
                    String[] foods = new String[subMenus.length()];
                    for (int j=0;j<subMenus.length();j++){
                        JSONObject subMenu = subMenus.getJSONObject(j);
                        if (userSession.getKeyCurrency().equals("Lebanese Lira")){
                            foods[j]= subMenu.getString("sub_menu_name")+"\n LL "+subMenu.getString("sub_menu_price_lira");}else{
                            foods[j]= subMenu.getString("sub_menu_name")+"\n $ "+subMenu.getString("sub_menu_price");

                        }
                    }
                    Option.setChoices(foods);
                    myPage.add(Option);
                }


            }


        } catch (Exception e) {
            // A parse error stops the loop, and the pages added before it are still returned.
            e.printStackTrace();
        }

        return myPage;
    }



}
