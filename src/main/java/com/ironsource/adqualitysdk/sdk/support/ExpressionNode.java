/*
 * Holds one named node of an expression tree read from JSON: its normalized name, its argument
 * names and the Expression compiled from the JSON's expression text. evaluate binds
 * caller-supplied results to the argument names by position and runs the compiled Expression in a
 * new EvalContext linked to the caller's. countNodes gives each node a cached position, used in
 * error reports, built from its parent's position and the weight of the parent's expression. A
 * node whose expression failed to compile can still be constructed, but evaluate then reports an
 * error and returns null.
 */
package com.ironsource.adqualitysdk.sdk.support;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExpressionNode {

    public final String name;
    public final String[] args;
    public final ExpressionNode parent;

    public Expression expression;

    /**
     * -1 means not yet computed. countNodes fills it on its first call, which can happen inside
     * the constructor's error handling.
     */
    public int cachedCount = -1;

    static {
        StringFog.decrypt("", "");
        StringFog.decrypt("", "");
    }

    public ExpressionNode(String gid, String prefix, String expNodeName, JSONObject obj, ExpressionNode parent) {

        this.name = StringUtils.normalize(expNodeName);
        this.parent = parent;

        List<String> argList = new ArrayList<>();
        final JSONArray argsArr = obj.optJSONArray(StringFog.decrypt("", ""));
        if (argsArr != null) {
            for (int i = 0; i < argsArr.length(); i++) {
                final String s = StringUtils.normalize(argsArr.optString(i));
                // Entries that normalize returns as null are dropped, so args can be shorter than
                // the JSON array and later names shift to earlier positions.
                if (s != null) {
                    argList.add(s);
                }
            }
        }
        args = new String[argList.size()];
        argList.toArray(args);

        try {
            expression = ExpressionFactory.create(gid, expNodeName, obj.optString(StringFog.decrypt("", "")));
        } catch (ExpressionException e) {
            // The reported offset adds the parser's position to this node's countNodes value; for
            // example, a node at count 7 failing at position 3 reports 10.
            String errorDescription = StringFog.decrypt("", "") + name
                    + StringFog.decrypt("", "") + (countNodes() + e.position)
                    + StringFog.decrypt("", "") + e.getMessage();
            new ErrorReporter(gid, prefix, expNodeName, countNodes(), errorDescription, e).report(gid);
        } catch (Throwable e) {
            // Any other failure also leaves expression null, which evaluate detects later.
            String errorDescription = StringFog.decrypt("", "") + name
                    + StringFog.decrypt("", "") + e.getMessage();
            ErrorLog.log(gid, errorDescription, e, new ErrorReporter(gid, prefix, expNodeName, countNodes(), errorDescription));
        }
    }

    @Override
    public String toString() {

        return StringFog.decrypt("", "") + name + StringFog.decrypt("", "")
                + String.join(StringFog.decrypt("", ""), args)
                + StringFog.decrypt("", "") + (expression != null ? expression.toString() : StringFog.decrypt("", ""));
    }

    public EvalResult evaluate(EvalContext upper, EvalScope scope, List<EvalResult> argResults) {

        final List<String> argList = Arrays.asList(args);
        Map<String, EvalResult> argResultsMap = null;
        // Binding is positional, so argResults.get(i) is stored under args[i]. If the counts
        // differ, nothing is bound, argResultsMap stays null and evaluation continues after the
        // log call.
        if (argResults.size() == argList.size()) {
            argResultsMap = new HashMap<>();
            for (int i = 0; i < argResults.size(); i++) {
                final EvalResult res = argResults.get(i);
                argResultsMap.put(argList.get(i), res);
            }
        } else {
            ErrorLog.log(scope.getGid(), name + StringFog.decrypt("", "") + argList.size()
                    + StringFog.decrypt("", "") + argResults.size(), null, null);
        }
        // A null upper.root marks a call made from the top level; this flag goes into the new
        // context together with the inherited root.
        final boolean isRootCalled = upper.root == null;
        final EvalContext current = new EvalContext(argResultsMap, upper.root, this, upper, isRootCalled);
        if (expression != null) {
            return expression.evaluate(current, scope);
        } else {
            final String errorDescription = MessageBuilder.build("", "",
                    new StringBuilder(StringFog.decrypt("", "")).append(name));
            new ReportSender(scope, current, errorDescription, null).send(scope.getGid());
            return null;
        }
    }

    /**
     * The root is 1, and each child is its parent's count plus the parent expression's weight (1
     * when that expression is missing) plus 1. Example: a root whose expression weighs 4 gives its
     * child 1 + 4 + 1 = 6. Because the result is cached, later changes to a parent's expression
     * are not reflected.
     */
    public int countNodes() {

        if (cachedCount == -1) {
            if (parent == null) {
                cachedCount = 1;
            } else {
                final int exprNodes = parent.countNodes();
                final int exprWeight = parent.expression != null ? parent.expression.getWeight() : 1;
                cachedCount = exprNodes + exprWeight + 1;
            }
        }
        return cachedCount;
    }
}
