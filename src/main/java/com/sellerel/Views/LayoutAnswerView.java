/*
 * Expandable question-and-answer row built in code. It inflates its own layout, fills it from one
 * AnswerVo, and each tap on the question toggles the answer panel and the arrow icon.
 */
package com.sellerel.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerel.eshop.R;
import com.sellerel.model.AnswerVo;

public class LayoutAnswerView extends LinearLayout{

    /**
     * answer_view
     */
    private TextView text_problem,text_answer;
    private ImageView text_right;
    private LinearLayout mLinearLayout;
    /**
     * Whether the answer panel is expanded. It starts false, so the first tap opens the panel.
     */
    private boolean isCheck = false;

    public LayoutAnswerView(Context mContext, AnswerVo answerVo) {
        super(mContext);
        initview(mContext,answerVo);
    }

    public void initview(Context mContext, AnswerVo answerVo){
        View view = LayoutInflater.from(mContext).inflate(R.layout.answer_view,this);
        text_problem = view.findViewById(R.id.text_problem);
        text_answer = view.findViewById(R.id.text_answer);
        text_right = view.findViewById(R.id.text_right);
        mLinearLayout = view.findViewById(R.id.mLinearLayout);
        // With a null answerVo the texts keep whatever the layout defines. Otherwise the
        // empty-string concatenation turns a null question or answer into the text "null".
        if (answerVo !=null){
            text_problem.setText(""+answerVo.getQuestion());
            text_answer.setText(""+answerVo.getAnswer());
        }
        text_problem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCheck and the panel visibility flip together, so they stay in step only while
                // nothing else changes the panel.
                if(!isCheck){
                    isCheck = true;
                    text_right.setImageResource(R.mipmap.s_top_normal);
                    mLinearLayout.setVisibility(VISIBLE);
                }else{
                    text_right.setImageResource(R.mipmap.s_arrow_normal);
                    isCheck = false;
                    mLinearLayout.setVisibility(GONE);
                }
            }
        });
    }


}
