/*
 * Maps logical variable names onto the entries stored by TexVarMonitor before reading or writing
 * them. A name with a '.<DEFAULT>' entry drops its last dotted segment. A name ending in '.index'
 * addresses its group's '+<SELECTED>' entry. Any other name with a '+<SELECTED>' entry is a list
 * whose stored selection is the index of one of its '.N.item' entries, and set turns an item text
 * back into that index.
 */
package com.cynodor.project;

import com.cynodor.tex.TexVarMonitor;

import java.awt.Component;

public class VarMonitor extends TexVarMonitor {
    public VarMonitor() {
    }

    public String get(String name) {
        if (name==null)
            return null;

        // handle variants
        if (super.get(name+".<DEFAULT>")!=null)
            name = name.substring(0, name.lastIndexOf("."));

        // handle groups
        if (name.endsWith(".index")) {
            String groupName = name.substring(0, name.lastIndexOf("."));
            String groupSelectedVar = groupName + "+<SELECTED>";
            String groupSelectedValue = super.get(groupSelectedVar);
            // The group index is the text after the last '+' of the selection, or the whole value
            // when it has no '+'.
            if (groupSelectedValue!=null)
                return groupSelectedValue.substring(groupSelectedValue.lastIndexOf("+")+1);
        }
        else {
            String selectedVar = name + "+<SELECTED>";
            String selectedValue = super.get(selectedVar);
            if (selectedValue!=null) {
                // Example: with 'color+<SELECTED>' holding '1', get("color") returns the value of
                // 'color.1.item'.
                String selectedIndex = selectedValue.substring(selectedValue.lastIndexOf("+")+1);
                return (super.get(name + "." + selectedIndex + ".item"));
            }
        }

        return super.get(name);
    }

    public void set(String name, String value, Component c) {
        if (name==null)
            return;

        // handle variants
        if (super.get(name+".<DEFAULT>")!=null)
            name = name.substring(0, name.lastIndexOf("."));

        // handle groups
        if (name.endsWith(".index")) {
            String groupName = name.substring(0, name.lastIndexOf("."));
            String groupSelectedVar = groupName + "+<SELECTED>";
            String groupSelectedValue = super.get(groupSelectedVar);
            if (groupSelectedValue!=null) {
                // An index with no matching '.item' entry is replaced by 0.
                if (super.get(groupName + "." + value + ".item")==null)
                    value = "0"; // group length has changed
                // A '+' in the current selection means the choice is stored by writing '1' under
                // 'group+index'; otherwise the index itself goes into '+<SELECTED>'.
                if (groupSelectedValue.indexOf("+")!=-1)
                    super.set(groupName + "+" + value, "1", c);
                else
                    super.set(groupName + "+<SELECTED>", value, c);
                return;
            }
        }
        else {
            String selectedVar = name + "+<SELECTED>";
            String selectedValue = super.get(selectedVar);
            if (selectedValue!=null) {
                // Items are scanned from index 0 up to the first missing one; with items 'red' and
                // 'green' the value 'green' gives 1, and an unknown value keeps 0.
                int index = 0;
                int i = 0;
                while (true) {
                    String item = super.get(name + "." + i + ".item");
                    if (item==null)
                        break;
                    if (item.equals(value)) {
                        index = i;
                        break;
                    }
                    i++;
                }
                if (selectedValue.indexOf("+")!=-1)
                    super.set(name + "+" + index, "1", c);
                else
                    super.set(selectedVar, String.valueOf(index), c);
                return;
            }
        }

        super.set(name, value, c);
    }
}
