/*
 * Hands out DialogHelper objects for one Context, choosing the kind from the class-wide mode and
 * implClass. Mode 100 creates implClass by reflection and injects the context. It falls back to
 * DialogHelper.create(context, 0) when implClass is null or cannot be created. Any other mode,
 * including the default 0, goes straight to DialogHelper.create with that mode.
 */
package max.main.manager;

import android.content.Context;
import app.dialog.DialogHelper;

public class InstanceProvider {

    Context context;
    InstanceProvider(Context context){
        this.context = context;
    }

    /**
     * Static, so every provider shares the same mode and implClass.
     */
    private static int mode;
    private static Class<DialogHelper> implClass;


    public static InstanceProvider create(Context context){
        return new InstanceProvider(context);
    }

    /**
     * 获取 dialog对象
     * @return 返回dialog对象
     */
    public DialogHelper obtain() {
        // 100: 使用自定义的对话框类
        if (mode == 100) {
            if (implClass == null) {
                return DialogHelper.create(context, 0);
            } else {
                try {
                    DialogHelper h = implClass.newInstance();
                    h.context = context;
                    return h;
                } catch (Exception e) {
                    e.printStackTrace();
                    return DialogHelper.create(context, 0);
                }
            }
        } else {
            return DialogHelper.create(context, mode);
        }
    }
}
