/*
 * Reads the first clipboard item and pulls out a user id and a room id placed between euro signs.
 * If the user id is not the current user's, it requests that user and that room and shows a
 * RoomDialog once both replies have arrived. The dialog's callback enters the room with the source
 * "clip".
 */
package com.draretec.voice.voice.lib.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.ClipUtilsService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.service.RequestFactory
import com.draretec.voice.voice.lib.dialog.RoomDialog
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.regex.Pattern

@Route(path = "/voice/cliputils")
class ClipUtilsServiceImpl : ClipUtilsService {
	override fun init(context: Context?) {
		LogUtils.log("clip utils init")
	}

	override fun handleClipData(activity: BaseActivity) {
		val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		// Stops when there is no primary clip or its first item has no text.
		val clip = cm.primaryClip?.getItemAt(0) ?: return
		val text = clip.text ?: return
		// Shared text carries "€userId|roomId€"
		val pattern = Pattern.compile("(?<=€).*?(?=€)")
		val matcher = pattern.matcher(text)
		// Only the first marked segment is used, and the lookarounds keep the euro signs out of
		// the group.
		if (matcher.find())  {
			matcher.group()?.split("|")?.run {
				if (size > 0) {
					val userId = getOrNull(0)?.let { AppUtil.getNumber(it) }
					// For "x€12|34€y", the group "12|34" gives userId from "12" and roomId from
					// "34".
					val roomId = getOrNull(1)?.let { AppUtil.getNumber(it) }
					val currentUserId = SPManager.getCurrentUserInfo()?.userid
					// Links shared by the current user are ignored
					if (userId != currentUserId) {
						val obUser = RequestFactory.getUserInfo(userId ?: 0)
						val obRoom = RoomApi.getRoomInfo(roomId.toString())
						// zip emits only after both requests reply, so the dialog receives user
						// and room data together.
						HttpRequestHelper.wrap(Observable.zip(obUser, obRoom, BiFunction<
								HttpResponse<SyUserBean>,
								HttpResponse<RoomBean>,
								Pair<HttpResponse<SyUserBean>, HttpResponse<RoomBean>>> {
							t1, t2 -> t1 to t2
						}))
								.`as`(activity.bindAutoDispose())
								.subscribe(Consumer {
									val dialog = RoomDialog(activity, it.first.data, it.second.data) {
										ChatRoomActivity.enterRoom(roomId.toString(), "clip")
									}
									dialog.show()
								}, Consumer {
								})
						// Clearing the clipboard stops the same link from being handled again on a
						// later call.
						cm.primaryClip = ClipData.newPlainText("echoroom", "")
					}
				}
			}
		}
	}
}
