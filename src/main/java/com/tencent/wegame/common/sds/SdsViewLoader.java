/*
 * Builds a component tree from a layout file and wires click actions, using a downloaded copy in
 * the SDS directory or the bundled asset under "sds/". Parsing yields a ViewNode tree; a root
 * Component is created from the registry by the root tag and inflated, which also fills a list of
 * all components. Once a root exists, its view is created and components with an "intent" action
 * get click listeners. A download of the same file is requested on every call, whatever the load
 * result.
 */
package com.tencent.wegame.common.sds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.DirManager;
import com.tencent.ui.layout.util.ComponentRegistry;
import com.tencent.ui.layout.util.ResourceUtils;
import com.tencent.ui.component.Component;
import com.tencent.ui.layout.node.ViewNode;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.config.SdsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SdsViewLoader {

    /**
     * Reads the downloaded file only when SdsConfig.loaded is false and the file exists; otherwise
     * it reads the asset copy. A parse or inflate failure is logged and null is returned.
     */
    public static Component loadSdsView(Context ctx, String sdsFile) {
        ArrayList<Component> components = new ArrayList<Component>();
        Component rootComponent = null;
        File file = new File(DirManager.getSdsDir(), sdsFile);
        if (!SdsConfig.loaded && file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                ViewNode rootNode = ResourceUtils.parse(inputStream);
                rootComponent = ComponentRegistry.getInstance().createComponent(rootNode.tag);
                rootComponent.setContext(ctx);
                rootComponent.inflate(rootNode, components);
                inputStream.close();
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        } else {
            try {
                InputStream inputStream = ctx.getAssets().open("sds/" + sdsFile);
                ViewNode rootNode = ResourceUtils.parse(inputStream);
                rootComponent = ComponentRegistry.getInstance().createComponent(rootNode.tag);
                rootComponent.setContext(ctx);
                rootComponent.inflate(rootNode, components);
                inputStream.close();
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
        if (rootComponent != null) {
            // Views are created before binding, since the click listeners are set on each
            // component's getView().
            rootComponent.getView();
            bindIntentActions(ctx, components);
        }

        SdsConfig.download(sdsFile, null);
        return rootComponent;
    }

    private static void bindIntentActions(final Context context,
                                          final List<Component> components) {
        for (final Component component : components) {
            // Only components whose action is exactly "intent" get a click listener.
            if (component.action.equals("intent")) {
                component.getView().setOnClickListener
                        (new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // A value containing "://" is used as a full URI. Otherwise it
                                // becomes the authority under AppConfig.scheme, e.g. "profile"
                                // turns into "<scheme>://profile".
                                if (component.intent.contains("://")) {
                                    intent.setData(Uri.parse(component.intent));
                                } else {
                                    intent.setData(Uri.parse(new Uri.Builder().scheme
                                            (AppConfig.scheme).authority(component.intent).build().toString()));
                                }
                                // A failure to start the activity, such as no matching handler, is
                                // logged instead of crashing the click.
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    TLog.printStackTrace(e);
                                }
                            }
                        });
            }
        }
    }

}
