/*
 * Drives ShopManager against the shared in-process BackendServer under Robolectric. A single test
 * adds a shop with a picture, renames it, reads it back, and deletes it twice. Each call reports
 * through a RecordingListener that TestKit.done waits on. setUp resets the backend and rewrites
 * the logged-in user before every test. Both tests depend on that user's uId, merId and userType.
 */
package cn.midelor.enterprise.bussiness.logica.shop;

import static cn.midelor.enterprise.TestKit.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import backend.BackendServer;
import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.logica.account.LocalAccountManager;
import cn.midelor.enterprise.bussiness.model.ShopModel;
import cn.midelor.enterprise.bussiness.model.UserModel;
import cn.midelor.enterprise.io.database.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopManagerTest
{
    /**
     * Shared backend; it is reset in setUp, so no test sees another's data.
     */
    private BackendServer server;

    /**
     * The live logged-in user from LocalAccountManager. It is mutated in place, so changes reach
     * ShopManager directly.
     */
    private UserModel user;

    /**
     * initRole runs after userType is set, so whatever it derives sees the value 101.
     */
    @Before
    public void setUp()
    {
        server = BackendServer.shared();
        server.reset();
        user = LocalAccountManager.getInstance().getLoggedUser();
        user.uId = 7;
        user.merId = 5;
        user.userType = 101;
        user.initRole();
    }

    /**
     * Builds an unsaved shop with every field the add request fills. Only the name varies between
     * calls.
     */
    private ShopModel shop(String name)
    {
        ShopModel shop = new ShopModel();
        shop.shopName = name;
        shop.shopTypeId = 2;
        shop.strStartTime = "09:00";
        shop.strEndTime = "21:00";
        shop.address = "深南大道1号";
        shop.linkPhone = "075500000000";
        shop.city = "深圳";
        // The upload is expected under this same name on the backend, as the check after addShow
        // shows.
        shop.shopPic = "shop7.png";
        return shop;
    }

    @Test
    public void addUpdateSearchAndDeleteAShop() throws Exception
    {
        // The local ORMLite table for shops, taken from the Robolectric application context.
        Dao<ShopModel, Long> local = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(ShopModel.class);
        // Seeds one local row. After a successful add the table is expected to be empty, which
        // shows that addShow clears locally kept shops.
        ShopModel kept = shop("旧店");
        kept.uId = 7L;
        local.create(kept);
        // A three-byte temp file stands in for the shop picture. Its bytes are compared after
        // upload and again after download.
        File pic = File.createTempFile("shop", ".png");
        Files.write(pic.toPath(), new byte[] { 1, 2, 3 });

        ShopModel shop = shop("一号店");
        RecordingListener<Boolean> added = new RecordingListener<>();
        // true selects adding, and the picture path makes addShow upload the file.
        ShopManager.getInstance().addShow(shop, true, pic.getPath(), added);
        assertEquals(true, done(added).result);
        assertEquals(0, local.countOf());
        assertArrayEquals(new byte[] { 1, 2, 3 }, server.file("shop7.png"));
        // The new shop's id is read from MainApplication.shopID, which the add stores as a string.
        shop.shopId = Integer.valueOf(MainApplication.shopID);

        shop.shopName = "二号店";
        RecordingListener<Boolean> updated = new RecordingListener<>();
        // false selects updating the existing shopId, with no new picture.
        ShopManager.getInstance().addShow(shop, false, null, updated);
        assertEquals(true, done(updated).result);

        RecordingListener<ShopModel> found = new RecordingListener<>();
        ShopManager.getInstance().searchShop(1, shop.shopId, null, found);
        ShopModel listed = done(found).result;
        assertEquals("二号店", listed.shopName);
        assertEquals("09:00", listed.strStartTime);
        // After the round trip shopPic is a URL, and opening it returns the uploaded bytes.
        assertArrayEquals(new byte[] { 1, 2, 3 }, new URL(listed.shopPic).openStream().readAllBytes());
        // The merchant id comes from the user's merId (5) set in setUp, not from the shop model.
        assertEquals(Integer.valueOf(5), listed.merchantId);

        RecordingListener<Boolean> deleted = new RecordingListener<>();
        ShopManager.getInstance().deleteShop(shop.shopId, deleted);
        assertEquals(true, done(deleted).result);
        RecordingListener<Boolean> again = new RecordingListener<>();
        // Deleting an id that is already gone reports false rather than an error.
        ShopManager.getInstance().deleteShop(shop.shopId, again);
        assertEquals(false, done(again).result);
    }

    @Test
    public void addShowWithoutASignedInUserIsRefused() throws Exception
    {
        // uId 0 counts as no signed-in user. addShow answers false with the message "参数错误！" in the
        // listener's error.
        user.uId = 0;
        RecordingListener<Boolean> added = new RecordingListener<>();
        ShopManager.getInstance().addShow(shop("一号店"), true, null, added);
        assertEquals(false, done(added).result);
        assertEquals("参数错误！", added.error);
    }
}
