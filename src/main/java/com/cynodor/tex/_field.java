/*
 * Embeds TeX text taken from elsewhere and parses it into nuc: from a named variable re-read on
 * every size pass, from a file loaded through TexLoader with this object as listener, or, for a
 * name given to the constructor, from a value set with setValue. A field name may hold (var) parts
 * that are replaced by variable values. context.fieldLevel counts nested fields and stops descent
 * past ten levels.
 */
package com.cynodor.tex;

class _field extends TexObj implements TexLoaderListener {
	private String name, value;
	private boolean external, include;
	private TexParser parser;

	_field(boolean inc) {include = inc;}

	_field(String str){
		name = str;
		external = true;
	}

	void setValue(String str) { value = str; }

	void _parse(TexParser texParser) throws Exception {
		if(!external){
			name = texParser.parseBracedString();
			if(name == null) throw new Exception("name?");

			if(include) TexLoader.load(context.component, context.getAbsPath(name), null, context.vm.get("%encoding"), this);
		}
		// The parser is created once here; later passes only hand it new text through set.
		parser = new TexParser(context, name);
	}

	void _sizeInvalidate(){
		if(!external && !include) value = context.vm.get(parseName(name));
		// Reparsing happens only when set returns true, with this object's attributes restored
		// first.
		if(parser.set(value)){
			context.set(attr);
			nuc = parser.parse();
		}
	}

	public void texLoading(String abspath, String parameter, String content, Exception error, boolean complete, boolean silent, int contentLength, int loadedLength){
		if(complete){
			value = content;
			// A failed load shows the error text in a box; backslashes become slashes so the
			// message cannot be read as TeX commands.
			if(error != null){
				value = "\\boxed{\\text{" + error.toString().replace('\\', '/') + "}}";
			}
			if(!silent){
				if(error != null) System.out.println(error.toString());
				context.component.repaint();
			}
		}
	}

	/**
	 * Replaces each "(n)" with the string value of variable n: "a(i)b" with i = "3" gives "a3b"; a
	 * "(" without a closing ")" stays as it is.
	 */
	private String parseName(String str){
		if(str.indexOf("(") == -1) return str;

		StringBuffer s = new StringBuffer();
		int i = 0;
		while(i < str.length()){
			char c = str.charAt(i++);
			if(c != '('){
				s.append(c);
			}else{
				int e = str.indexOf(")", i);
				if(e == -1){
					s.append(c);
				}else{
					String n = str.substring(i, e);
					s.append(context.vm.getString(n));
					i = e + 1;
				}
			}
		}
		return s.toString();
	}

	TexObj _child(int n){
		if(nuc == null) return null;
		// Entering the child raises fieldLevel and the next call (n = 1) lowers it, so the counter
		// follows the nesting; at ten levels the nucleus is dropped and a message printed.
		if(n == 0){
			if(context.fieldLevel < 10){
				context.fieldLevel++;
				return nuc;
			}else{
				System.out.println("too deep field <" + name + "> (may be recursive)");
				nuc = null;
				return null;
			}
		}
		context.fieldLevel--;
		return null;
	}

	void _size(){
		if(nuc == null) return;
		w = nuc.w;
		h = nuc.h;
		d = nuc.d;
	}
}
