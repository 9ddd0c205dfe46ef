/*
 * Looks up resource ids and views by name at runtime instead of through compiled R constants. The
 * static helpers use the given Context's own Resources. The instance methods use the static
 * proxyContext's Resources and inflater but take the package name from the passed Context, so
 * proxyContext must be set before any of them runs. getIdsByName reads int-array fields from the
 * app's R class through reflection.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class MResource {

    /**
     * Must be assigned from outside before any instance method is called; while it is null, those
     * methods throw NullPointerException.
     */
    public static ProxyContextImpl proxyContext;

    /**
     * getResType is a resource type name such as "layout", "id" or "drawable"; the result is 0
     * when the name is not found.
     */
    public static int getIdByName(Context context, String getResType,
                                  String name) {
        String packName = context.getPackageName();
        return context.getResources().getIdentifier(name, getResType, packName);
    }

    public int getLayoutId(Context c, String widgetName) {
        String packName = c.getPackageName();
        return proxyContext.getResources().getIdentifier(widgetName, "layout", packName);
    }

    /**
     * Returns null when the id is 0 or the view has no child with that id.
     */
    public View getWidgetView(Context c, View view, String widgetName) {
        return view.findViewById(getWidgetViewID(c, widgetName));
    }

    /**
     * The layout is inflated with no parent, so the layout params on its XML root are not applied.
     */
    public View getLayoutView(Context c, String widgetName) {
        return LayoutInflater.from(proxyContext).inflate(proxyContext.getResources().getLayout(getLayoutId(c, widgetName)), null);
    }

    public int getWidgetViewID(Context c, String widgetName) {
        String packName = c.getPackageName();
        return proxyContext.getResources().getIdentifier(widgetName, "id", packName);
    }


    /**
     * Returns null when the R class, the nested type or the field is missing, or when the field is
     * not an array.
     */
    public static int[] getIdsByName(Context c, String getResType, String name) {
        int[] ids = null;
        String packName = c.getPackageName();
        Class rString;
        try {
            //通过反射机制来获取该包下面的R类

            rString = Class.forName(packName + ".R");

            //主要是得到 R 中的所有子类
            //注意此处得到的是R 中所有子类的数组
            //也就是说 R$drawable , R$String , R$layout ....
            Class[] c2 = rString.getClasses();

            // Each nested class name looks like pkg.R$layout, so splitting on '$' and taking index
            // 1 gives "layout", which is compared with getResType; the first match is kept.
            Class desClass = null;

            //寻找 R$drawable R$String ... 哪一个是我们所需要的
            for (int i = 0; i < c2.length; i++) {
                //得到 R$... 的名字
                String classType = (c2[i].getName().split("\\$"))[1];

                //判断是否为我们所需要的
                if (classType.equals(getResType)) {
                    //记录正确的 R$...
                    desClass = c2[i];
                    break;
                }
            }

            if (desClass != null) {
                // get is given the class because R fields are static, and the receiver is ignored.
                // A plain int field, such as a layout id, is not an array and leaves ids null.
                if (desClass.getField(name).get(desClass) != null && desClass.getField(name).get(desClass).getClass().isArray()) {

                    ids = (int[]) desClass.getField(name).get(desClass);
                }
            }

        } catch (ClassNotFoundException e) {
            // Each listed exception is printed and swallowed, so the caller only sees a null
            // result.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }


        return ids;
    }

}
