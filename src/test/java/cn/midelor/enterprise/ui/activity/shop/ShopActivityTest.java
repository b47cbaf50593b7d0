/*
 * Opens the shop detail screen with a ShopModel built from JSON through Gson and checks the fields
 * it displays, the logo it loads, and whether the edit button appears for the logged-in user's
 * type. open sets the user type and calls initRole before building the activity, then waits until
 * the logo ImageView holds some drawable, because the picture is loaded asynchronously. A file URI
 * yields the real bitmap; a backend URL with nothing behind it yields a default GradientDrawable.
 */
package cn.midelor.enterprise.ui.activity.shop;

import static cn.midelor.enterprise.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.logica.account.LocalAccountManager;
import cn.midelor.enterprise.bussiness.model.ShopModel;
import cn.midelor.enterprise.bussiness.model.UserModel;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.wbank.R;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private static ShopModel shop(String pic) {
        // Gson accepts this lenient single-quoted JSON; shopTypeId 3 is shown as a type name in
        // the screen, and 09:30:00 is shown as 09:30 without seconds.
        ShopModel s = new Gson().fromJson("{shopName:'湖滨店',address:'湖滨路1号',linkPhone:'0571-88886666',"
                + "trafficInfo:'地铁龙翔桥站',attachInfo:'可停车',strStartTime:'09:30:00',strEndTime:'22:00:00',"
                + "city:'杭州',shopTypeId:3}", ShopModel.class);
        s.shopPic = pic;
        return s;
    }

    private static ShopActivity open(ShopModel s, int userType) throws Exception {
        MainApplication.merchantId = "1001";
        UserModel user = LocalAccountManager.getInstance().getLoggedUser();
        user.userType = userType;
        // userType is set first and initRole called after it, both before the activity exists, so
        // the screen is created with the changed user.
        user.initRole();
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("shopModel", s);
        ShopActivity a = Robolectric.buildActivity(ShopActivity.class, it).setup().get();
        ImageView logo = a.findViewById(R.id.iv_logo);
        // Returns only once the logo holds a drawable, either the loaded picture or the fallback
        // icon.
        waitFor(() -> logo.getDrawable() != null);
        return a;
    }

    private static String texts(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // Each text is followed by '|', so every expected string ends with one too.
            sb.append(((TextView) a.findViewById(id)).getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void managerSeesShopWithPictureAndEdits() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shop.png");
        FileOutputStream out = new FileOutputStream(png);
        // A 40x30 PNG on disk, handed to the screen as a file URI.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ShopActivity a = open(shop(png.toURI().toString()), 101);

        assertEquals("湖滨店|湖滨路1号|0571-88886666|地铁龙翔桥站|可停车|09:30|22:00|杭州|休闲娱乐|",
                texts(a, R.id.tv_shopName, R.id.tv_shopAddr, R.id.tv_shopLinkPhone, R.id.tv_shopTraffio, R.id.tv_shopAttachInfo,
                        R.id.tv_shop_starttime, R.id.tv_shopendtime, R.id.tv_shopCidy, R.id.tv_shoptype));
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_logo)).getDrawable()).getBitmap();
        // A width of 40 shows that the screen displays the file's own bitmap rather than a
        // placeholder.
        assertEquals(40, shown.getWidth());

        View edit = a.findViewById(R.id.rightButton);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        // Tapping edit finishes this screen and starts ShopEditActivity carrying the same shop.
        assertTrue(a.isFinishing());
        Intent it = shadowOf(a).getNextStartedActivity();
        ShopEditActivity e = Robolectric.buildActivity(ShopEditActivity.class, it).setup().get();
        assertEquals("修改门店|湖滨店|", texts(e, R.id.title, R.id.tv_shopName));
    }

    @Test
    public void cashierSeesDefaultIconWhenPictureCantBeHad() throws Exception {
        // After reset the backend has nothing at shop/none.png, so loading fails and the default
        // icon is used.
        BackendServer.shared().reset();
        ShopActivity a = open(shop(ApiConstant.BASE_URL_PORT + "shop/none.png"), UserModel.USER_TYPE_CASHIER);
        GradientDrawable icon = (GradientDrawable) ((ImageView) a.findViewById(R.id.iv_logo)).getDrawable();
        // The fallback icon is filled with box_default, and for a cashier the edit button is
        // hidden.
        assertEquals(a.getResources().getColor(R.color.box_default), icon.getColor().getDefaultColor());
        assertEquals(View.GONE, a.findViewById(R.id.rightButton).getVisibility());
    }
}
