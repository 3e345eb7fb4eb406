// Stand-in for Minecraft's class_332 (DrawContext / GuiGraphics). It draws nothing: it keeps the strings it is
// asked to draw (so a run or a test can read a screen), counts fills, records the textures drawn, and hands
// out a vertex buffer that keeps the quads and lines written to it.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class class_332 {
    /** Host side: every string drawn, in order. */
    public final List<String> strings = new ArrayList<>();
    /** Host side: the texture of every texture draw, in order. */
    public final List<class_2960> textures = new ArrayList<>();

    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final class_4597.class_4598 vertexConsumers;
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
        this.client = client;
        this.vertexConsumers = vertexConsumers;
    }

    /** Host side: a context with a buffer of its own. */
    public class_332(class_310 client) {
        this(client, new class_4597.class_4598());
    }

    /** getMatrices */
    public class_4587 method_51448() {
        return matrices;
    }

    /** getVertexConsumers: where coloured quads and lines are written */
    public class_4597.class_4598 method_51450() {
        return vertexConsumers;
    }

    /** draw: flushes the buffers */
    public void method_51452() {
        vertexConsumers.method_22993();
    }

    /** getScaledWindowWidth */
    public int method_51421() {
        return client.method_22683().method_4486();
    }

    /** getScaledWindowHeight */
    public int method_51443() {
        return client.method_22683().method_4502();
    }

    /** enableScissor */
    public void method_44379(int x1, int y1, int x2, int y2) {
        scissors.push(new int[]{x1, y1, x2, y2});
    }

    /** disableScissor */
    public void method_44380() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
    }

    /** drawBorder: four edges */
    public void method_49601(int x, int y, int width, int height, int argb) {
    }

    /** drawTexture (the nine-argument form): records the texture */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        textures.add(texture);
    }

    private int text(class_327 font, String s, int x) {
        strings.add(s);
        return x + font.method_1727(s);
    }

    /** drawTextWithShadow (string); gives the x after the text */
    public int method_25303(class_327 font, String text, int x, int y, int argb) {
        return text(font, text, x);
    }

    /** drawTextWithShadow (text) */
    public int method_27535(class_327 font, class_2561 text, int x, int y, int argb) {
        return text(font, text.getString(), x);
    }

    /** drawTextWithShadow (line) */
    public int method_35720(class_327 font, class_5481 text, int x, int y, int argb) {
        return text(font, class_5481.plain(text), x);
    }

    /** drawText (string) */
    public int method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
        return text(font, text, x);
    }

    /** drawText (line) */
    public int method_51430(class_327 font, class_5481 text, int x, int y, int argb, boolean shadow) {
        return text(font, class_5481.plain(text), x);
    }

    /** drawCenteredTextWithShadow (string) */
    public void method_25300(class_327 font, String text, int centerX, int y, int argb) {
        text(font, text, centerX - font.method_1727(text) / 2);
    }

    /** drawCenteredTextWithShadow (text) */
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int argb) {
        method_25300(font, text.getString(), centerX, y, argb);
    }

    /** drawCenteredTextWithShadow (line) */
    public void method_35719(class_327 font, class_5481 text, int centerX, int y, int argb) {
        method_25300(font, class_5481.plain(text), centerX, y, argb);
    }

    /** drawTextWrapped: one string per wrapped line */
    public void method_51440(class_327 font, class_5348 text, int x, int y, int width, int argb) {
        for (class_5481 line : font.method_1728(text, width)) {
            method_51430(font, line, x, y, argb, false);
            y += font.field_2000;
        }
    }

    /** drawOrderedTooltip */
    public void method_51447(class_327 font, List<? extends class_5481> lines, int x, int y) {
        for (class_5481 l : lines) text(font, class_5481.plain(l), x);
    }
}
