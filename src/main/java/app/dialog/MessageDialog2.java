/*
 * Shows a message in a dialog styled with the CommonDialog theme; the constructor inflates the
 * layout and binds the text view, so setMessage works on any constructed instance.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garterel.uang.tugas.R;

public class    MessageDialog2 extends Dialog {

    public TextView messageView;

    public MessageDialog2(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        initView();
    }

    public final void initView() {
        setContentView(R.layout.dialog_message2);
        messageView = findViewById(R.id.message_text);
    }

    public void setMessage (int messageId) {
        messageView.setText(messageId);
    }
}
