/*
 * Wraps a _field whose text is rebuilt before every sizing pass from variables keyed by the
 * control's name. Per-name bold, italic, size and color settings become prefix commands on the
 * body. While its child is visited, it also pushes its hidden and disabled flags into the context.
 * The name and body are parsed from the input unless the name-taking constructor was used, in
 * which case the body comes from setBody.
 */
package com.cynodor.tex;

/**
 * Implements \control command
 */
class _control extends TexObj {
    private String name, body;
    private boolean external, hidden, phidden, disabled, pdisabled;

    _control() {
    }

    _control(String name_) {
        name = name_;
        external = true;
    }

    void setBody(String body_) {
        body = body_;
    }

    void _parse(TexParser parser) throws Exception {
        if (!external) {
            name = parser.parseBracedString();
            if (name == null) throw new Exception("name?");
            body = parser.parseBracedString();
            if (body == null) throw new Exception("body?");
        }
        nuc = new _field(name);
        nuc.parse(parser);
    }
    void _sizeInvalidate() {
        String bodyV = body, c;
        if (context.vm.getBoolean(name + ".fontBold"))
            bodyV = "\\bf " + bodyV;
        if (context.vm.getBoolean(name + ".fontItalic"))
            bodyV = "\\it " + bodyV;
        int size = context.vm.getInteger(name + ".fontSize", 0);
        if (size > 0) {
            // Example: a size of 32 gives "\size{+2.0}", while a size of 16 gives 0.0 with no plus
            // sign.
            double dsize = 2.8854*Math.log(size/16.0); // 2 * log2(size / 16)
            // This rounds the result to three decimals.
            dsize = Math.round(dsize*1000)/1000.0;
            bodyV = "\\size{" + (dsize > 0 ? "+" : "") + dsize + "}" + bodyV;
        }
        // Each step prepends, so the final text reads bgcolor, color, size, \it, \bf, then the
        // body.
        if ((c = context.vm.get(name + ".foreColor")) != null)
            bodyV = "\\color{" + c + "}" + bodyV;
        if ((c = context.vm.get(name + ".backColor")) != null)
            bodyV = "\\bgcolor{" + c + "}" + bodyV;
        ((_field) nuc).setValue(bodyV);
        // The old flags are kept so that only a real change clears drawValid.
        boolean hidden1 = hidden;
        boolean disabled1 = disabled;
        hidden = context.vm.getBoolean(name + ".hidden");
        disabled = context.vm.getBoolean(name + ".disabled");
        if (hidden != hidden1)
            drawValid = false;
        if (disabled != disabled1)
            drawValid = false;
    }

    TexObj _child(int n) {
        if (n == 0) {
            // A hidden control returns no child in any pass except the size pass, so it still
            // takes up space.
            if (hidden && context.pass != TexContext.PASS_SIZE) return null;
            phidden = context.hidden;
            pdisabled = context.disabled;
            // These flags only switch on and never clear a state set by an enclosing control.
            if (!context.hidden)
                context.hidden = hidden;
            if (!context.disabled)
                context.disabled = disabled;
            return nuc;
        }
        // Any index other than 0 restores the flags saved at index 0, so a call for index 0 must
        // be followed by a later call.
        context.hidden = phidden;
        context.disabled = pdisabled;
        return null;
    }

    void _size() {
        w = nuc.w;
        h = nuc.h;
        d = nuc.d;
    }
}
