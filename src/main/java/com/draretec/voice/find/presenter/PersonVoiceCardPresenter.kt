/*
 * Loads one user's voice card through PersonVoiceCardModel and shows it, or one of two error
 * states, on the attached view.
 */
package com.draretec.voice.find.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.find.contact.PersonVoiceCardContact
import com.draretec.voice.find.model.PersonVoiceCardModel
import com.draretec.voice.network.exception.ApiException

class PersonVoiceCardPresenter : BasePresenter<PersonVoiceCardContact.PersonVoiceCardContactView>(), PersonVoiceCardContact.PersonVoiceCardContactPresenter {

    private val mModel = PersonVoiceCardModel()

    override fun getPersonSoundtone(userId: Int) {
        mModel.getPersonSoundtone(userId).`as`(view!!.bindAutoDispose()).subscribe({ response ->
            response.data?.apply {
                view?.showPersonInfo(this)
            }
        }, { e ->
            if (e is ApiException && e.code == 1002)
                view?.errorNoData()
            else {
                LogUtils.e(e.message)
                view?.errorNoNet()
            }
        })
    }

}
