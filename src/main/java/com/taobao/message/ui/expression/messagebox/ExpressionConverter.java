/*
 * Converts expression packages and expressions into the view objects the UI consumes. List and
 * package conversions walk down to per-expression conversion and keep the original order. The
 * overloads without a manager use the `ExpressionManager` singleton to turn relative file names
 * into paths under the expression directory. Built-in entries use drawable resources looked up by
 * index in `ExpressionTable`; downloaded entries use file paths.
 */
package com.taobao.message.ui.expression.messagebox;

import com.taobao.message.chat.component.expression.messagebox.ExpressionPackage;
import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;
import com.taobao.message.uikit.media.expression.Expression;
import com.taobao.message.uikit.media.expression.ExpressionTable;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.message_expression.R;

public class ExpressionConverter {

    public static ExpressionPackageBo toVO(ExpressionPackage expressionPackage) {
        return toVO(ExpressionManager.getInstance(), expressionPackage);
    }

    public static ExpressionPackageBo toVO(ExpressionManager manager,
                                           ExpressionPackage expressionPackage) {
        ExpressionPackageBo packageVO = new ExpressionPackageBo();
        packageVO.name = expressionPackage.name;
        // Copies the grid size that `setColumAndRow` set: (8, 3) for the default package and (4,
        // 2) for downloaded ones.
        packageVO.row = expressionPackage.ROW_NUM;
        packageVO.colunm = expressionPackage.COLUMN_NUM;
        packageVO.pageCount = expressionPackage.getPageCount();
        // For the default package, the icon string is parsed as an `ExpressionTable` index; a
        // value that does not parse leaves the index at 0.
        if ("default".equals(expressionPackage.id)) {
            int index = 0;
            try {
                index = Integer.valueOf(expressionPackage.icon);
            } catch (Exception e) {

            }
            packageVO.barIconRes =
                    ExpressionTable.getExpressionMap().get(index).localResInt;
        } else {
            // Other packages store a relative name such as `<id>/icon_bar.png`, which is prefixed
            // with the expression directory.
            packageVO.barIconUrl = manager.getExpressionPath(expressionPackage.icon4Bar);
        }
        List<ExpressionBo> expressionVOS = new ArrayList<>();
        // One view object per expression, in the same order, delete entries included, so page
        // positions match the source list.
        for (Expression expression : expressionPackage.list) {
            expressionVOS.add(toVO(manager, expression));
        }
        packageVO.list = expressionVOS;
        return packageVO;
    }

    public static List<ExpressionPackageBo> toVO(List<ExpressionPackage> expressionPackageList) {
        return toVO(ExpressionManager.getInstance(), expressionPackageList);
    }

    public static List<ExpressionPackageBo> toVO(ExpressionManager manager,
                                                 List<ExpressionPackage> expressionPackageList) {
        List<ExpressionPackageBo> voList = new ArrayList<>();
        for (ExpressionPackage expressionPackage : expressionPackageList) {
            voList.add(toVO(manager, expressionPackage));
        }
        return voList;
    }

    public static ExpressionBo toVO(Expression expression) {
        return toVO(ExpressionManager.getInstance(), expression);
    }

    public static ExpressionBo toVO(ExpressionManager manager,
                                    Expression expression) {
        ExpressionBo expressionVO = new ExpressionBo();
        // Type -1 is a delete entry: it gets a fixed drawable and view type 2.
        if (expression.type == -1) {
            expressionVO.iconRes = R.drawable.shanchu_nm;
            expressionVO.type = 2;
        } else if (expression.type == 0) {
            expressionVO.type = 1;
            try {
                expressionVO.iconRes =
                        ExpressionTable.getExpressionMap().get(expression.index).localResInt;
            } catch (Exception e) {
                expressionVO.iconRes = ExpressionTable.getExpressionMap().get(0).localResInt;
            }
        } else {
            // Any other type leaves the view type unset and shows the file at the resolved preview
            // path.
            expressionVO.iconUrl = manager.getExpressionPath(expression.preview);
        }
        // Value and description are copied for every type, delete entries included.
        expressionVO.value = expression.value;
        expressionVO.description = expression.meaning;
        return expressionVO;
    }
}
