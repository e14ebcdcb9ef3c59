/*
 * Shows a prompt whose content depends on the PromptEntity.Type placed in its arguments by
 * newInstance. onAttach requires the host to implement PermissionPromptListener and injects the
 * event tracker. onCreateView builds the matching view model and wires the controls. The OK button
 * is the positive action; skip, the back key and cancelling are all negative actions. Each action
 * reports the type to the host, tracks the model's event and dismisses the dialog.
 */
package app.controller.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.entity.PromptEntity
import app.entity.PromptEntityBatteryOpt
import app.entity.PromptEntityHero
import app.entity.PromptEntityHibernation
import com.telvivik.mobile.R
import com.telvivik.mobile.databinding.DialogHibernationBinding
import javax.inject.Inject
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.application.MainApplication

class AppHibernationDialog : DialogFragment() {
    @Inject
    lateinit var mEventTracker: EventTracker
    private lateinit var mListener: PermissionPromptListener
    private var mViewmodel: PromptEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BeAHeroDialogFragment)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val mainApplication = context.applicationContext as MainApplication
        // Fills mEventTracker, which both button handlers use, so injection must happen before the
        // view is shown.
        mainApplication.mainAppComponent.inject(this)
        try {
            // A host that does not implement the listener fails here with an explanatory
            // ClassCastException rather than later on a button press.
            mListener = context as PermissionPromptListener
        } catch (ignored: ClassCastException) {
            throw ClassCastException("Calling activity must implement Listener interface")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DialogHibernationBinding.inflate(inflater)
        // Arguments come only from newInstance; a dialog built another way has no type and the !!
        // throws.
        val promptType = arguments?.getSerializable(PROMPT_TYPE_KEY) as PromptEntity.Type?
        mViewmodel = getViewModelFromType(promptType!!)
        binding.viewmodel = mViewmodel
        dialog?.setOnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                onNegativeButton()
                return@setOnKeyListener true
            }
            false
        }
        dialog?.setOnCancelListener { onNegativeButton() }
        // Touches outside cannot close the dialog, so every exit goes through a handler that
        // reports to the host.
        dialog?.setCanceledOnTouchOutside(false)
        binding.btnOk.setOnClickListener { onPositiveButton() }
        binding.btnSkip.setOnClickListener { onNegativeButton() }
        return binding.root
    }

    private fun getViewModelFromType(type: PromptEntity.Type): PromptEntity {
        // The when covers every Type value, so adding a new type needs a new branch here.
        return when (type) {
            PromptEntity.Type.HIBERNATION -> PromptEntityHibernation()
            PromptEntity.Type.BE_HERO -> PromptEntityHero()
            PromptEntity.Type.BATTERY_OPT -> PromptEntityBatteryOpt()
        }
    }

    private fun onPositiveButton() {
        // The host hears of the choice only when the model and its type are non-null, but the
        // event is tracked either way.
        mViewmodel?.type?.let { mListener.onPositiveButton(it) }
        mEventTracker.trackEvent(Events.of(mViewmodel?.eventTypePositiveButton).build())
        dismiss()
    }

    private fun onNegativeButton() {
        mViewmodel?.type?.let { mListener.onNegativeButton(it) }
        mEventTracker.trackEvent(Events.of(mViewmodel?.eventTypeNegativeButton).build())
        dismiss()
    }

    interface PermissionPromptListener {
        fun onPositiveButton(type: PromptEntity.Type)
        fun onNegativeButton(type: PromptEntity.Type)
    }

    companion object {
        const val REQUEST_CODE = 0x1
        const val PROMPT_TYPE_KEY = "explanation_shown"
        const val TAG = "AppHibernationDialog"
        /**
         * The only shown way to set the prompt type that onCreateView requires.
         */
        fun newInstance(type: PromptEntity.Type): AppHibernationDialog {
            val fragment = AppHibernationDialog()
            val args = Bundle()
            args.putSerializable(PROMPT_TYPE_KEY, type)
            fragment.arguments = args
            return fragment
        }
    }
}
