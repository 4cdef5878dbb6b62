package stub;

import java.nio.charset.StandardCharsets;

import stub.Server.Reply;
import stub.Server.Req;

import static stub.Server.bytes;
import static stub.Server.fail;
import static stub.Server.obj;
import static stub.Server.ok;

/**
 * The waiter's profile extras: the avatar photo upload and the photos it serves back,
 * and the user agreement page that RegisterActivity links to (WebBrowserActivity, H5 base).
 */
final class ProfileApi {

    /** Where uploaded photos are served, below the root. */
    private static final String PHOTOS = "platform/spu/photo/file/";
    private static final String AGREEMENT = "<html><head><meta charset=\"utf-8\"><title>全美食协议</title></head>"
            + "<body><h3>全美食服务员端用户协议</h3><p>注册即表示您同意遵守本平台的服务条款与隐私政策。</p></body></html>";

    static void register(Server s) {
        s.url("platform/spu/photo/upload", ProfileApi::upload);
        s.url(PHOTOS, ProfileApi::photo);
        s.url("w/agreement/agreement.html", r -> bytes("text/html; charset=utf-8", AGREEMENT.getBytes(StandardCharsets.UTF_8)));
    }

    /** Multipart file "photo" and session: keeps it and answers body.url, the address it is served at. */
    static Reply upload(Req r) {
        if (r.waiter() == null) {
            return fail("请先登录");
        }
        byte[] photo = r.files.get("photo");
        if (photo == null || photo.length == 0) {
            return fail("请选择图片");
        }
        String name = r.store.newId() + ".jpg";
        r.store.photos.put(name, photo);
        return ok(obj("url", r.server.url() + PHOTOS + name));
    }

    /** An uploaded photo by its name. */
    static Reply photo(Req r) {
        byte[] photo = r.store.photos.get(r.path.substring(PHOTOS.length()));
        if (photo == null) {
            return Server.notFound("图片不存在");
        }
        return bytes("image/jpeg", photo);
    }
}
