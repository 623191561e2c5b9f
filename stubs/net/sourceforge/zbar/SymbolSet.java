// Stand-in for the ZBar library's SymbolSet: the symbols that the last scan found.
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}
