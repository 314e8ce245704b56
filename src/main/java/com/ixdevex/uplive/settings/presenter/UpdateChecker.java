/*
 * Asks the version service for the latest release and turns the answer into dialogs. checkUpdate
 * takes a manual flag. A manual check shows an update prompt, a no-update notice or a network
 * error, while an automatic check stays silent unless the server marks the release for forced or
 * prompted update. isNewerVersion compares the reported version with the fixed "1.5.3". The update
 * button opens the release url with an ACTION_VIEW intent. The controller supplies the activity,
 * the dialogs and the loading indicator.
 */
package com.ixdevex.uplive.settings.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.init.model.request.VersionRequest;
import com.ixdevex.uplive.init.model.request.VersionRequestImpl;
import com.ixdevex.uplive.model.user.UpdateVersionModel;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.zibo.R;

public class UpdateChecker {
    private BaseController controller;

    /**
     * Built from the controller's activity in the constructor and shared by every checkUpdate call
     * on this instance.
     */
    VersionRequest updater;

    public UpdateChecker(BaseController controller) {
        this.controller = controller;
        updater = new VersionRequestImpl(controller.activity);
    }

    public void checkUpdate(final boolean manual) {
        updater.checkVersion(null, new ResponseCallback<UpdateVersionModel>() {
            @Override
            public void onResponse(UpdateVersionModel model) {
                // Loading is hidden on any response, while on error it is hidden only for a manual
                // check. A null model does nothing further.
                controller.hideLoading();

                if (model != null) {
                    if (model.getCode() == ResultResponse.Code.SC_SUCCESS) {
                        // 有新版本
                        if (!TextUtils.isEmpty(model.getVersionCode())) {
                            // For example, a reported "1.6.0" is newer. A manual check shows the
                            // ordinary prompt. An automatic check shows the forced dialog when
                            // forceUpdateAnyway is 1, the ordinary prompt when only forceUpdate is
                            // 1, and nothing otherwise.
                            if (isNewerVersion(model.getVersionCode())) {
                                if (manual) {
                                    showUpdateDialog(model, false);
                                } else {
                                    // 不一定提示升级
                                    if (model.getForceUpdateAnyway() == 1) {
                                        showUpdateDialog(model, true);
                                    } else if (model.getForceUpdate() == 1) {
                                        showUpdateDialog(model, false);
                                    }
                                }
                            } else {
                                if (manual) {
                                    // 已是最新版本
                                    showNoUpdateDialog();
                                }
                            }
                        } else {
                            // An empty version code is read as no update.
                            if (manual) {
                                // 已是最新版本
                                showNoUpdateDialog();
                            }
                        }
                    } else {
                        // A non-success code is reported as a network error, but only to a manual
                        // check.
                        if (manual) {
                            controller.showNetError();
                        }
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object model) {
                if (manual) {
                    controller.hideLoading();
                    controller.showNetError();
                }
            }
        });
    }

    /**
     * Compares a dotted numeric version against the fixed "1.5.3" one part at a time, from the
     * left, stopping at the first part that differs. "1.6.0" gives true at the second part, and
     * "1.5.3" gives false. A shorter remote such as "2" also gives true, and a longer one such as
     * "1.5.3.1" is newer, a missing local part counting as 0.
     */
    public static boolean isNewerVersion(String version) {
        boolean newerVersion = false;

        try {
            if (version != null) {
                String currentVersion = "1.5.3";

                String[] cur = currentVersion.split("\\.");
                String[] rem = version.split("\\.");
                Integer curItem;
                Integer remItem;

                // Loops over the remote parts only, so extra local parts are never compared: "1.5"
                // against "1.5.3" stays equal and gives false.
                for (int i = 0; i < rem.length; i++) {
                    remItem = Integer.valueOf(rem[i]);
                    curItem = i < cur.length ? Integer.valueOf(cur[i]) : 0;
                    if (remItem > curItem) {
                        newerVersion = true;
                        break;
                    } else if (remItem < curItem) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A part that is not a number throws, and the result keeps its last value.
            // "1.5.3-beta" fails at the third part and gives false, while "1.6.0-beta" gives true
            // at the second part and never parses the third.
            e.printStackTrace();
        }

        return newerVersion;
    }

    private void showUpdateDialog(final UpdateVersionModel model, boolean anyway) {
        // No dialog appears unless both title and description are non-empty, and that holds for
        // the forced dialog too.
        if (!TextUtils.isEmpty(model.getVersionTitle()) && !TextUtils.isEmpty(model.getVersionDescription())) {
            int negativeStr = R.string.cancel;
            int positiveStr = R.string.update;

            if (anyway) {
                // The forced dialog gets no negative text and an empty negative handler. Only its
                // positive button acts, opening the update url.
                controller.showForcedDialog(model.getVersionTitle(), model.getVersionDescription(), null, controller.getStringById(positiveStr), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrl(model.getUrl());
                    }
                });
            } else {
                controller.showConfirmDialog(model.getVersionTitle(), model.getVersionDescription(), controller.getStringById(negativeStr), controller.getStringById(positiveStr), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrl(model.getUrl());
                    }
                });
            }
        }
    }

    // dialog没有更新
    private void showNoUpdateDialog() {
        // Both buttons only dismiss the dialog.
        controller.showDialogRes(0, R.string.update_new, R.string.cancel, R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void openUrl(String url) {
        // The url from the version response is parsed as given and handed to whatever activity can
        // view it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        controller.getActivity().startActivity(intent);
    }

}
