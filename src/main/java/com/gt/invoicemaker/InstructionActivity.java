package com.gt.invoicemaker;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gt.invoicemaker.model.InstructionModel;

import java.util.ArrayList;

/** Shows the instructions it is handed in the extra "model". */
public class InstructionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<InstructionModel> model = (ArrayList<InstructionModel>) getIntent().getSerializableExtra("model");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        StringBuilder builder = new StringBuilder();
        for (InstructionModel instruction : model) {
            builder.append(instruction.getTitle()).append("\n").append(instruction.getDescription()).append("\n\n");
        }
        text.setText(builder.toString());
        setContentView(text);
        Home.setTitleView(this, "Instructions");
    }
}
