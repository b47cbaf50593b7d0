/*
 * Downloads an image over HTTP inside an Executable passed to ThreadHelper.executeWithCallback,
 * then decodes it into a Bitmap for the listener.
 */
package cn.midelor.enterprise.bussiness.logica.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.midelor.enterprise.bussiness.logica.threading.Executable;
import cn.midelor.enterprise.bussiness.logica.threading.ThreadHelper;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件服务类：下载图片
 */
public class FileManager {
    /**
     * Holder class: the instance is created when Container is first loaded, which happens on the
     * first getInstance call.
     */
    private static class Container {
        public static FileManager instance = new FileManager();
    }
    
    public static FileManager getInstance() {
        return Container.instance;
    }
    
    /**
     * 下载 url 处的图片；取不到或不是图片时 onError，返回 null
     */
    public void loadImg(final String url, final UINotifyListener<Bitmap> listener) {
        Executable<Bitmap> task = new Executable<Bitmap>() {
            @Override
            public Bitmap execute() throws Exception {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
                    // Both timeouts are 10000 ms, so a stalled server fails the load after about
                    // ten seconds at each stage.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any status other than 200 leaves bitmap null.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        // decodeStream returns null when the bytes are not an image, so that case
                        // is handled like a failed download.
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                } catch (Exception e) {
                    // Network and URL errors are swallowed here, so the single null check below
                    // reports every failure the same way.
                    bitmap = null;
                }
                if (bitmap == null) {
                    listener.onError("图片加载失败");
                }
                return bitmap;
            }
        };
        ThreadHelper.executeWithCallback(task, listener);
    }
}
