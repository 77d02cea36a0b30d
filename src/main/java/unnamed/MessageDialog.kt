/*
 * Shows an AlertDialog whose title, message, buttons and cancelability all come from the
 * fragment's argument Bundle, which the nested Builder fills and attaches before the fragment is
 * shown. Each text argument can be given as plain text under its key or as a string resource id
 * under the key plus "ResId", and a nonzero id wins. Button presses are passed on to the target
 * fragment, or else to the hosting activity, when either implements DialogFragmentClickListener.
 * Subclasses can react in onDismissed and can swap the fragment class through
 * Builder.createDialog.
 */
package unnamed

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

open class MessageDialog : DialogFragment(), DialogInterface.OnClickListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // Throws if the fragment is not attached to an activity.
        val builder = AlertDialog.Builder(activity!!)
        // Throws IllegalStateException with "Arguments required." when no Bundle was set;
        // Builder.build always sets one.
        val arguments = checkNotNull(this.arguments) { "Arguments required." }

        // The title is set only when a text or resource id for it exists.
        arguments.getCharSequenceArgument(ARG_TITLE)?.let(builder::setTitle)

        arguments.getCharSequenceArgument(ARG_MESSAGE)?.let {
            // With the HTML flag set, the message is parsed into styled text; otherwise the
            // CharSequence is used unchanged, keeping any spans it already carries.
            val text = if(arguments.getBoolean(ARG_MESSAGE_SET_AS_HTML, false)) {
                // API 24 and above take a flags argument, and older versions only have the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(it.toString(), Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(it.toString())
                }
            } else {
                it
            }
            builder.setMessage(text)
        }
        // Each button is added only when its label exists, and all three report to this fragment's
        // onClick, which tells them apart by the which value.
        arguments.getCharSequenceArgument(ARG_POSITIVE_BUTTON)?.let {
            builder.setPositiveButton(it, this)
        }
        arguments.getCharSequenceArgument(ARG_NEGATIVE_BUTTON)?.let {
            builder.setNegativeButton(it, this)
        }
        arguments.getCharSequenceArgument(ARG_NEUTRAL_BUTTON)?.let {
            builder.setNeutralButton(it, this)
        }
        // Cancelable defaults to false and is set on the fragment too, because DialogFragment
        // applies its own isCancelable flag to the dialog it shows.
        val cancelable = arguments.getBoolean(ARG_CANCELABLE, false)
        builder.setCancelable(cancelable)
        isCancelable = cancelable

        return builder.create().apply {
            // The listener runs once the dialog is shown and its views exist, so the message view
            // can be looked up there.
            setOnShowListener(LinkOnShowListener(this))
        }
    }

    /**
     * Runs whenever the fragment's view is destroyed, so onDismissed is not tied to a button press
     * or a cancel.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        onDismissed()
    }

    /**
     * Empty hook for subclasses.
     */
    open fun onDismissed() {
    }

    // A resource id stored under name + "ResId" takes precedence over the plain text.
    fun Bundle.getCharSequenceArgument(name: String): CharSequence? {
        // A missing int reads as 0, which is taken to mean no resource id; for name "message" this
        // reads "messageResId".
        val resId = getInt(name + "ResId", 0)
        val text = getCharSequence(name)
        return if (resId != 0) this@MessageDialog.getString(resId) else text
    }

    /**
     * The target fragment is checked before the activity; if neither implements the listener, the
     * click is ignored here.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val listener = when {
            targetFragment is DialogFragmentClickListener -> targetFragment as DialogFragmentClickListener
            activity is DialogFragmentClickListener -> activity as DialogFragmentClickListener
            else -> return
        }
        listener.onButtonClick(this, which)
    }

    interface DialogFragmentClickListener {
        fun onButtonClick(fragment: DialogFragment, button: Int)
    }

    class LinkOnShowListener(private val dialog: AlertDialog) : DialogInterface.OnShowListener {
        override fun onShow(dialogInterface: DialogInterface?) {
            // Makes links in the message text respond to taps, which matters for HTML messages
            // that contain anchors.
            val messageView = dialog.findViewById<TextView>(android.R.id.message)!!
            messageView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Only the message and the positive and negative buttons have resource-id setters; other keys,
     * such as the HTML flag, are written straight into arguments.
     */
    open class Builder {
        val arguments = Bundle()

        /**
         * The same bundle, under the name Java callers use.
         */
        @JvmField
        val args: Bundle = arguments

        /**
         * Subclasses override this to build a MessageDialog subclass, and build attaches the same
         * arguments to it.
         */
        protected open fun createDialog(): DialogFragment {
            return MessageDialog()
        }

        fun setMessageResId(messageResId: Int): Builder {
            arguments.putInt(ARG_MESSAGE + "ResId", messageResId)
            return this
        }

        fun setPositiveButtonResId(positiveButtonResId: Int): Builder {
            arguments.putInt(ARG_POSITIVE_BUTTON + "ResId", positiveButtonResId)
            return this
        }

        fun setNegativeButtonResId(negativeButtonResId: Int): Builder {
            arguments.putInt(ARG_NEGATIVE_BUTTON + "ResId", negativeButtonResId)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            arguments.putBoolean(ARG_CANCELABLE, cancelable)
            return this
        }

        fun build(): DialogFragment {
            val fragment = createDialog()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Argument keys; the resource-id form of each text key appends "ResId".
     */
    companion object {
        const val ARG_TITLE = "title"
        const val ARG_MESSAGE = "message"
        const val ARG_POSITIVE_BUTTON = "positiveButton"
        const val ARG_NEGATIVE_BUTTON = "negativeButton"
        const val ARG_NEUTRAL_BUTTON = "neutralButton"
        const val ARG_CANCELABLE = "cancelable"
        const val ARG_MESSAGE_SET_AS_HTML = "setAsHtml"
    }
}
