package com.cynodor.project;

import com.cynodor.browser.EventProcessor;
import com.cynodor.tex.TexVarMonitor;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class BaseEventProcessor extends EventProcessor {

// === Constants

	private static final int TEST_INACTIVE = 0;
	private static final int TEST_DIALOG = 1;
	private static final int TEST_TESTING = 2;
	private static final int TEST_VIEWING = 3;
	private static final int TEST_HISTORY = 4;

	private static final int PROBLEM_STATUS_VIRGIN = 0;
	private static final int PROBLEM_STATUS_VISITED = 1;
	private static final int PROBLEM_STATUS_RIGHT = 2;
	private static final int PROBLEM_STATUS_WRONG = 3;

	private static final int SHOW_TIME_SEC = 0;
	private static final int SHOW_TIME_MIN = 1;
	private static final int SHOW_TIME_NOT = 2;
	private static final int SHOW_TIME_CNT = 3;

	private static final String StartFileName = "/start/start.html";
	private static final String LicenseFileName = "/cynodor.lic";
	private static final String ContentsFileName = "contents.gz";
	private static final String HistoryTitleName = "<TITLE>";

// === Variables

	private int mode = TEST_INACTIVE;

	private String document;
	private String currentNode;
	private Vector selectedTopics;
	private Vector reports;
	private int generateCounter;
	private int checkAnswerCounter;
	private long startTime;

// === API

	public boolean process( String event ) {
		if( "ClosingYes".equals( event ) ) System.exit( 0 );

		if( event.startsWith( "<LOADED>" ) ) {
			document = event.substring( "<LOADED>".length() );
			System.out.println( document );
			mode = vm.getInteger( "%test-mode", TEST_INACTIVE );
			generateCounter = 0;
			if( vm.getBoolean( "%0" ) )
				browser.nextEvent( "show" );
			else
				browser.nextEvent( "generate" );
		}

		if( "GenProblem".equals( event ) ) {
			generateCounter = 0;
			browser.nextEvent( "generate" );
		}
		if( "generate".equals( event ) ) {
			generateCounter++;
			if( vm.isThereIdenticalFolderGlobalsClone() && generateCounter < 10 ) {
				browser.nextEvent( "generate" );
			} else {
				vm.setBoolean( "%0", true );
				browser.nextEvent( "show" );
			}
		}
		if( "show".equals( event ) ) {
			if( generateCounter > 3 ) System.out.println( "generate " + generateCounter );
			browser.reveal();
			if( !vm.gb( "<online>" )
					&& vm.gi( "%LicDays" ) < 1 ) {
				Timer.start( "_LicTimer", 1000 );
			}
		}
		if( "_LicTimer".equals( event ) ) {
			Timer.stop( "_LicTimer" );
			if( vm.get( "%LicDays" ) == null ) {
				browser.load( StartFileName );
			} else {
				Timer.start( "_LicPopupTimer", 500 );
			}
		}
		if( StartFileName.equals( event ) ) {
			if( vm.get( StartFileName + ".x" ) == null ) {
				browser.load( LicenseFileName );
			} else {
				vm.si( "%LicDays", 1 );
			}
		}
		if( LicenseFileName.equals( event ) ) {
			checkLicense();
			int licDays = vm.gi( "%LicDays" );
			if( licDays < 1 ) {
				Timer.start( "_LicPopupTimer", 500 );
			} else if( licDays < 16 ) {
				browser.nextEvent( "_LicValidPopup" );
				Timer.start( "_LicValidPopupRemoveTimer", 10000 );
			}
		}
		if( "_LicPopupTimer".equals( event ) ) {
			if( vm.get( "_LicPopupOnScreen" ) == null ) {
				browser.nextEvent( vm.gi( "%LicDays" ) < 0
									? "_LicInvalidPopup" : "_LicExpiredPopup" );
			}
		}
		if( "_LicValidPopupRemoveTimer".equals( event ) ) {
			Timer.stop( "_LicValidPopupRemoveTimer" );
			browser.nextEvent( "_LicValidPopupRemove" );
		}

		if( document.endsWith( ContentsFileName ) ) processContents( event );
		if( document.endsWith( "/problem.tex" ) ) processProblem( event );
		if( document.endsWith( "/step.tex" ) ) processStep( event );

		return true;
	}

	private void checkLicense() {
		try {
			vm.si( "%LicDays", -1 );
			if( vm.get( LicenseFileName + ".x" ) != null ) return;
			String s = vm.gs( LicenseFileName ).trim();
			long lic = Long.valueOf( s.substring( 0, 3 ) );
			long tmp = 0;
			String date = s.substring( 3 );
			for( int i = 0; i < date.length(); i++ ) {
				tmp += 10 + Character.digit( date.charAt( i ), 10 );
			}
			if( lic != tmp ) return;
			lic = Long.valueOf( date );
			if( lic > 0 && lic % 271828182845L == 0 ) {
				lic /= 271828182845L;
				int days = (int)(lic - System.currentTimeMillis() / 86400000 + 1);
				vm.si( "%LicDays", days < 1 ? 0 : days );
				vm.ss( "%LicDate", DateFormat.getDateInstance( DateFormat.LONG ).format( new Date( lic * 86400000 ) ) );
			}
		}
		catch( Exception e ) {}
	}

// === Private

	private void processContents( String event ) {

		if( "show".equals( event ) ) {
// Measure time
			if( vm.getBoolean( "%TimeExhausted" ) ) {
				vm.setNull( "%TimeExhausted" );
				mode = TEST_VIEWING;
				browser.setScrollPosition( 0, 0 );
				browser.nextEvent( "TimeExhaustedPopup" );
			}
// Set itself in selected mode
			currentNode = vm.get( '%' + document + ".current-node" );
			setModeContents( mode );
		}

		if( "Test".equals( event ) ) {
			browser.historyReset( true, true );
			setModeContents( TEST_DIALOG );
			browser.setScrollPosition( 0, 0 );
		}

		if( "TestDialogExit".equals( event ) ) {
			browser.historyRestore( true, false );
			setModeContents( TEST_INACTIVE );
			browser.setScrollPosition( 0, 0 );
		}

		if( "TestDialogHistory".equals( event ) ) {
			setModeContents( TEST_HISTORY );
			browser.setScrollPosition( 0, 0 );
		}

		if( "TestHistoryExit".equals( event ) ) {
			setModeContents( TEST_DIALOG );
			browser.setScrollPosition( 0, 0 );
		}

		if( "TestDialogStart".equals( event ) && generateTest() ) {
			setModeContents( TEST_TESTING );
			browser.setScrollPosition( 0, 0 );
		}

		if( "TestExitReview".equals( event ) ) {
			setModeContents( TEST_VIEWING );
			browser.setScrollPosition( 0, 0 );
		}

		if( "TestExitWiSave".equals( event ) || "TestExitWoSave".equals( event ) ) {
			boolean ok = true;

			if( "TestExitWiSave".equals( event ) ) {
				String error = null;
				try {
					saveReport();
				} catch( Exception e ) {
					error = format( e );
				}
				vm.setString( "ReportError", error );
				if( error != null ) {
					browser.nextEvent( "ReportErrorPopup" );
					ok = false;
				}
			}

			if( ok ) {
				vm.setBoolean( "%CanClose", true );
				vm.resetFolderGlobals();
				browser.historyReset( false, true );
				setModeContents( TEST_DIALOG );
				browser.setScrollPosition( 0, 0 );
			}
		}

		if( "<DRAWN>".equals( event ) ) {
			setModeContentsLeft();
			if( mode == TEST_DIALOG ) {
				countDesiredProblemsTotal();
			}
			browser.waiting( false );
		}

		if( "Contents".equals( event ) ) {
			browser.waiting( true );

			boolean expanded = vm.getBoolean( "expanded-all" );
			vm.setBoolean( "expanded-all", !expanded );
			expandAll( !expanded );

			if( expanded ) {
				if( currentNode != null ) {
					int i0 = currentNode.indexOf( "." );
					int i1 = currentNode.indexOf( ".", i0 + 1 );
					if( i1 != -1 ) {
						setCurrentNode( currentNode.substring( 0, i1 ) );
					}
				}
				browser.refresh();
			}

			browser.setDrawnEvent();
		}

		if( event.endsWith( ".tag" ) ) {
			int i = vm.getInteger( event + ".var" );
			int newValue = Integer.MAX_VALUE;
			if( i == 0 ) newValue = 1;
			else if( i == 1 ) newValue = 0;
			else if( i == 2 ) newValue = -1;
			else if( i == 3 ) newValue = 0;
			if( newValue != Integer.MAX_VALUE ) {
				vm.setInteger( '%' + document + "." + event, newValue );
				processTree();
			}
			setCurrentNode( event.substring( 0, event.length() - 4 ) );
		}
		if( event.endsWith( ".tri" ) ) {
			event = event.substring( 0, event.length() - 4 );
			if( vm.get( event + ".1" ) == null ) {
				vm.setNull( "document" );
				browser.go( href( event ), "contents" );
			} else if( vm.getBoolean( event + ".expanded" ) ) {
				expand( false, event, true );
			} else {
				expand( true, event, false );
			}
			setCurrentNode( event );
		}

		if( event.endsWith( ".problems.desired" ) ) countDesiredProblemsTotal();

		if( "%TimeLimit".equals( event ) ) vm.setString( event, t2s( s2t( vm.getString( event ) ), SHOW_TIME_MIN ) );

		if( event.endsWith( ".problem" ) ) {
			vm.setNull( "document" );
			String tmp0 = event.substring( 0, event.length() - 8 );
			int i = tmp0.lastIndexOf( "." );
			if( i != -1 ) {
				String node = tmp0.substring( 0, i );
				String tag = tmp0.substring( i + 1 );
				vm.setString( "%current-problem", tag );
				vm.setString( "%current-problem-title", getHistoryTitleProblem( node ) );
				if( mode == TEST_TESTING ) {
					vm.setBoolean( "%CanClose", false );
					String varName = "%test-problems." + tag + ".status";
					if( vm.getInteger( varName ) == PROBLEM_STATUS_VIRGIN ) vm.setInteger( varName, PROBLEM_STATUS_VISITED );
				}
				browser.go( href( node ), "test" + tag );
			}
		}

		if( event.startsWith( "history." ) ) {
			boolean expanded = !vm.getBoolean( event );
			vm.setBoolean( event, expanded );
			vm.setString( "tmp", event.substring( event.indexOf( "." ) + 1 ) );
			int index = vm.getInteger( "tmp" );
			setTestHistoryField( index );
			if( !expanded ) browser.refresh();
		}

		if( event.startsWith( "history-copy." ) ) {
			vm.setString( "tmp", event.substring( event.indexOf( "." ) + 1 ) );
			int index = vm.getInteger( "tmp" );
			copyToClipboard( index );
		}

		if( event.startsWith( "history-delete-yes." ) ) {
			String error = null;
			vm.setString( "tmp", event.substring( event.indexOf( "." ) + 1 ) );
			int index = vm.getInteger( "tmp" );
			try {
				deleteReport( index );
			} catch( Exception e ) {
				error = format( e );
			}
			vm.setString( "ReportError", error );
			if( error != null ) {
				browser.nextEvent( "ReportErrorPopup" );
			} else {
				vm.setNull( "history." + index + ".tex" );
				browser.refresh();
			}
		}

		processTimeButtons( event );
	}

	private void setModeContents( int newMode ) {
		browser.waiting( true );
		mode = newMode;
		vm.setInteger( "%test-mode", mode );
		switch( mode ) {
			case TEST_INACTIVE: {
				vm.let( HistoryTitleName, "ContentsTitle" );
				vm.setString( "help-type", "contents" );
				vm.setBoolean( "expanded-all", false );
				vm.setInteger( "ProblemTime", 0 );
				vm.setInteger( "TotalTime", 0 );
				setDocumentContents();
				processTree();
			} break;
			case TEST_DIALOG:
				vm.let( HistoryTitleName, "TestGeneratorTitle" );
				vm.setString( "help-type", "test-dialog" );
				vm.setString( "TestDialogHistory.popup", browser.isApplet() ? vm.getString( "NotAvailableInAppletPopup" ) : "" );
				vm.setInteger( "ProblemTime", 0 );
				vm.setInteger( "TotalTime", 0 );
				setDocumentTestDialog();
				break;
			case TEST_TESTING:
			case TEST_VIEWING:
				vm.setString( HistoryTitleName, vm.getString( "TestGeneratorTitle" ) + "\\\\" + vm.getString( "ProblemsListTitle" ) + "\\\\" + 
					( mode == TEST_TESTING ? vm.getString( "TestModeTestingText" ) : vm.getString( "TestModeViewingText" ) ) );
				vm.setString( "help-type", mode == TEST_TESTING ? "test-testing" : "test-viewing" );
				vm.setString( "TestExitWiSave.popup", browser.isApplet() ? vm.getString( "NotAvailableInAppletPopup" ) : "" );
				vm.setInteger( "ProblemTime", 0 );
				vm.setInteger( "TotalTime", 1 );
				showTime();
				setDocumentTestProblems();
				break;
			case TEST_HISTORY: {
				vm.let( HistoryTitleName, "TestHistoryTitle" );
				vm.setString( "help-type", "test-history" );
				setDocumentTestHistory();
			} break;
		}
		browser.historyUpdate();
		switch( mode ) {
			case TEST_DIALOG:
			case TEST_HISTORY: {
				vm.setBoolean( "Back.disabled", true );
				vm.setBoolean( "Forward.disabled", true );
			} break;
			case TEST_TESTING:
			case TEST_VIEWING: {
				vm.setBoolean( "Back.disabled", true );
			} break;
		}
		browser.setDrawnEvent();
	}

	private void setModeContentsLeft() {
		switch( mode ) {
			case TEST_INACTIVE: {
				vm.setInteger( "Contents", 1 );
				vm.setInteger( "Test", 1 );
			} break;
			case TEST_DIALOG: {
				vm.setInteger( "Contents", 0 );
				vm.setInteger( "Test", 0 );
			} break;
			case TEST_TESTING: {
				vm.setInteger( "Contents", 0 );
				vm.setInteger( "Test", 2 );
			} break;
			case TEST_VIEWING: {
				vm.setInteger( "Contents", 0 );
				vm.setInteger( "Test", 3 );
			} break;
			case TEST_HISTORY: {
				vm.setInteger( "Contents", 0 );
				vm.setInteger( "Test", 1 );
			} break;
		}
	}

	private void setCurrentNode( String s ) {
		String tmp = currentNode;
		currentNode = s;
		vm.setString( '%' + document + ".current-node", currentNode );
		if( tmp != null ) setNodeField( tmp, true );
		setNodeField( currentNode, true );
	}

	private void expandAll( boolean expand ) {
		for( int i = 1;; i++ ) {
			String node = "contents" + "." + i;
			if( vm.get( node ) == null ) break;
			expand( expand, node, true );
		}
	}

	private void expand( boolean expand, String node, boolean recursively ) {
		vm.setBoolean( node + ".expanded", expand );
		for( int i = 1;; i++ ) {
			String subnode = node + "." + i;
			if( vm.get( subnode ) == null ) break;
			vm.setBoolean( subnode + ".visible", expand );
			if( expand ) setNodeField( subnode, false );
			if( recursively ) expand( expand, subnode, recursively );
		}
	}

	private void setDocumentContents() {
		StringBuffer s = new StringBuffer();
		generateTree( s, "contents", false );
		String doc = vm.getString( "document.contents.template" );
		doc = TexVarMonitor.replace( doc, "<body>", s.toString() );
		vm.set( "document", doc );
	}

	private void generateTree( StringBuffer s, String node, boolean wasExpanded ) {
		int n = 0;
		for( int i = 0; i < node.length(); i++ ) { if( node.charAt( i ) == '.' ) n++; }
		if( n > 0 ) {
			boolean expanded = n == 1 || wasExpanded;
			vm.setBoolean( node + ".visible", expanded );
			if( !expanded ) vm.setNull( node + ".tex" );
			setNodeField( node, false );
			wasExpanded = currentNode != null
				&& currentNode.length() > node.length()
				&& ( currentNode + "." ).startsWith( node + "." );
			vm.setBoolean( node + ".expanded", wasExpanded );
			s.append( "\\field{" + node + ".tex}\n" );
			if( vm.get( node + ".1" ) == null )
				vm.let( node + ".tri.tip", "contents.enter.tip" );
			else
				vm.let( node + ".tri.tip", "contents.expand.tip" );
		}
		for( int i = 1;; i++ ) {
			String subnode = node + "." + i;
			if( vm.get( subnode ) == null ) break;
			generateTree( s, subnode, wasExpanded );
		}
	}

	private int processTree() {
		selectedTopics = new Vector( 10, 10 );
		processTree( 0, "contents", selectedTopics );
		if( selectedTopics.size() == 0 ) selectedTopics.addElement( "contents" );
		return 0;
	}

	private int processTree( int parent, String node, Vector selectedTopics ) {
		if( vm.get( node + ".1p" ) != null ) return 0;
		int rez = 0;
		for( int i = 1;; i++ ) {
			String subnode = node + "." + i;
			if( vm.get( subnode ) == null ) break;
			String varName = '%' + document + "." + subnode + ".tag";
			int tag = vm.getInteger( varName );
			if( tag == 1 && parent == 1 || tag == -1 && parent <= 0 ) {
				tag = 0;
				vm.setInteger( varName, tag );
			}
			if( tag == 1 ) selectedTopics.addElement( subnode );
			int brezult = processTree( tag != 0 ? tag : parent, subnode, selectedTopics );
			rez = tag != 0 ? tag : brezult != 0 ? brezult : rez;
			int var = 7;
			if( tag == 0 && brezult == 1 ) var = 5;
			else if( tag == 0 && parent == 0 ) var = 0;
			else if( tag == 0 && parent == -1 ) var = 7;
			else if( tag == 0 && brezult == -1 ) var = 2;
			else if( tag == 0 && parent == 1 ) var = 2;
			else if( tag == 1 && brezult == 0 ) var = 1;
			else if( tag == 1 && brezult == -1 ) var = 1;
			else if( tag == -1 && parent == 1 ) var = 3;
			vm.setInteger( subnode + ".tag.var", var );
			vm.let( subnode + ".tag.popup", "contents.tag.popup." + var );
			vm.let( subnode + ".tag.tip", "contents.tag.tip." + var );
			vm.setString( subnode + ".tag.tip_duration", "60000" );
			vm.setString( subnode + ".tag.tip_location", "sw-nw" );
		}
		return rez;
	}

	private int countProblems( String node ) {
		int rez = 0;
		if( vm.get( node + ".1p" ) == null ) {
			for( int i = 1;; i++ ) {
				String subnode = node + "." + i;
				if( vm.get( subnode ) == null ) break;
				if( vm.getInteger( '%' + document + "." + subnode + ".tag" ) != -1 )
					rez += countProblems( subnode );
			}
		} else {
			for( int i = 1;; i++ ) {
				String subnode = node + "." + i + "p";
				if( vm.get( subnode ) == null ) break;
				rez += vm.getInteger( subnode + ".replication", 1 );
			}
		}
		return rez;
	}

	private int countDesiredProblemsTotal() {
		int n = 0;
		if( selectedTopics != null )
			for( int i = 0; i < selectedTopics.size(); i++ ) {
				String topic = (String)selectedTopics.elementAt( i );
				n += vm.getInteger( '%' + document + "." + topic + ".problems.desired" );
			}
		vm.setInteger( "problems.desired.total", n );
		vm.let( "TestDialogStart.popup", "TestDialogStart.popup." + (n == 0 ? "0" : "1") );
		return n;
	}

	private boolean generateTest() {
		if( countDesiredProblemsTotal() == 0 ) return false;
		Vector allProblems = new Vector( 500, 500 );
		for( int i = 0; i < selectedTopics.size(); i++ ) {
			String topic = (String)selectedTopics.elementAt( i );
			int nd = vm.getInteger( '%' + document + "." + topic + ".problems.desired" );
			if( nd > 0 ) {
				Vector v = new Vector( 100, 100 );
				gatherProblems( topic, v );
				int na = v.size();
				if( nd > na ) nd = na;
				if( nd > na / 2 ) {
					for( int j = 0; j < na - nd; j++ ) v.removeElementAt( (int)( ( na - j ) * Math.random() ) );
					for( int j = 0; j < nd; j++ ) allProblems.addElement( v.elementAt( j ) );
				} else {
					for( int j = 0; j < nd; j++ ) {
						int ii = (int)( ( na - j ) * Math.random() );
						String name = (String)v.elementAt( ii );
						v.removeElementAt( ii );
						allProblems.addElement( name );
					}
				}
			}
		}
		int n = allProblems.size();
		for( int i = 0; i < n; i++ ) {
			int ii = (int)( ( n - i ) * Math.random() );
			String name = (String)allProblems.elementAt( ii );
			allProblems.removeElementAt( ii );
			allProblems.addElement( name );
		}

// Save problems
		vm.setString( "%TotalTime", "" );
		vm.setInteger( "%current-problem", -1 );
		vm.setInteger( "%test-problems.n", n );
		for( int i = 0; i < n; i++ ) {
			String tmp = (String)allProblems.elementAt( i );
			vm.setString( "%test-problems." + i, tmp );
			vm.setString( "%test-problems." + i + ".time", "" );
			vm.setInteger( "%test-problems." + i + ".status", PROBLEM_STATUS_VIRGIN );
		}

		return true;
	}

	private void gatherProblems( String node, Vector v ) {
		if( vm.get( node + ".1p" ) == null ) {
			for( int i = 1;; i++ ) {
				String subnode = node + "." + i;
				if( vm.get( subnode ) == null ) break;
				if( vm.getInteger( '%' + document + "." + subnode + ".tag" ) != -1 )
					gatherProblems( subnode, v );
			}
		} else {
			for( int i = 1;; i++ ) {
				String subnode = node + "." + i + "p";
				if( vm.get( subnode ) == null ) break;
				for( int j = vm.getInteger( subnode + ".replication", 1 ); j > 0; j-- )
					v.addElement( subnode );
			}
		}
	}

	private boolean setNodeField( String node, boolean force ) {
		if( !force ) {
			if( !vm.getBoolean( node + ".visible" ) ) return false;
			if( vm.get( node + ".tex" ) != null ) return false;
		}
		int n = 0;
		for( int i = 0; i < node.length(); i++ ) { if( node.charAt( i ) == '.' ) n++; }
		String levelOffset = "";
		String tmp = vm.getString( "document.contents-item.level-offset" );
		for( int i = 0; i < n - 1; i++ ) levelOffset += tmp;
		String color = node.equals( currentNode )
			? vm.getString( "document.contents-item.cur-color" )
			: vm.getString( "document.contents-item.ord-color" );
		String triangle = vm.get( node + ".1" ) == null
			? vm.getString( "document.contents-item.triangle-lesson" )
			: vm.getString( "document.contents-item.triangle-topic" );
		String titleStyle = n <= 1
			? vm.getString( "document.contents-item.title-style-1" )
			: vm.getString( "document.contents-item.title-style-2" );
		String doc = vm.getString( "document.contents-item.template" );
		doc = TexVarMonitor.replace( doc, "<color>", color );
		doc = TexVarMonitor.replace( doc, "<level-offset>", levelOffset );
		doc = TexVarMonitor.replace( doc, "<triangle>", triangle );
		doc = TexVarMonitor.replace( doc, "<title>", getTitle( node ) );
		doc = TexVarMonitor.replace( doc, "<title-style>", titleStyle );
		doc = TexVarMonitor.replace( doc, "<node>", node );
		vm.setString( node + ".tex", doc );
		return true;
	}

	private void setDocumentTestDialog() {
		processTree();
		if( vm.get( "%TimeLimit" ) == null ) vm.setString( "%TimeLimit", "0:00" );
		StringBuffer s = new StringBuffer();
		String topicTemplate = vm.getString( "document.test-dialog-topic.template" );
		int total = 0;
		for( int i = 0; i < selectedTopics.size(); i++ ) {
			String topic = (String)selectedTopics.elementAt( i );
			int n = countProblems( topic );
			total += n;
			s.append( TexVarMonitor.replace(
				TexVarMonitor.replace(
					TexVarMonitor.replace( topicTemplate, "<node>", topic ),
				"<title>", getFullTitleTopic( topic ) ),
			"<problems>", String.valueOf( n ) ) );
		}
		String doc = vm.getString( "document.test-dialog.template" );
		doc = TexVarMonitor.replace( doc, "<topics>", s.toString() );
		doc = TexVarMonitor.replace( doc, "<document>", document );
		doc = TexVarMonitor.replace( doc, "<problems.total>", String.valueOf( total ) );
		vm.setString( "document", doc );
	}

	private void setDocumentTestProblems() {
		String t = mode == TEST_TESTING ? "testing" : "viewing";
		int currentProblem = vm.getInteger( "%current-problem" );

		StringBuffer b = new StringBuffer();
		int n = vm.getInteger( "%test-problems.n" );
		for( int i = 0; i < n; i++ ) {
			String node = vm.getString( "%test-problems." + i );
			String ordColor, higColor;
			if( i == currentProblem ) {
				ordColor = vm.getString( "document.test-problems.cur-color." + t );
				higColor = vm.getString( "document.test-problems.cur-color." + t );
			} else {
				ordColor = vm.getString( "document.test-problems.ord-color." + t );
				higColor = vm.getString( "document.test-problems.hig-color." + t );
			}

			int status = vm.getInteger( "%test-problems." + i + ".status" );
			String statusS = "";
			if( status == PROBLEM_STATUS_VIRGIN ) statusS = "virgin";
			else if( status == PROBLEM_STATUS_VISITED ) statusS = "visited";
			else if( mode == TEST_TESTING ) statusS = "registered";
			else if( status == PROBLEM_STATUS_RIGHT ) statusS = "right";
			else if( status == PROBLEM_STATUS_WRONG ) statusS = "wrong";

			long time = getLong( "%test-problems." + i + ".time" );
			String ts = t2s( time, SHOW_TIME_SEC );
			if( time == 0 ) ts = "\\phantom{" + ts + "}";

			String item = vm.getString( "document.test-problems-item.template" );
			item = TexVarMonitor.replace( item, "<mode>", t );
			item = TexVarMonitor.replace( item, "<node>", node );
			item = TexVarMonitor.replace( item, "<index>", String.valueOf( i ) );
			item = TexVarMonitor.replace( item, "<n>", String.valueOf( i + 1 ) );
			item = TexVarMonitor.replace( item, "<ord-color>", ordColor );
			item = TexVarMonitor.replace( item, "<hig-color>", higColor );
			item = TexVarMonitor.replace( item, "<status>", statusS );
			item = TexVarMonitor.replace( item, "<title>", getFullTitleProblem( node ) );
			item = TexVarMonitor.replace( item, "<time>", ts );
			b.append( item ).append( "\n" );

			vm.let( node + "." + i + ".problem.tip", "test-problems.enter.tip" );
		}

		String s = vm.getString( "document.test-problems.template" );
		s = TexVarMonitor.replace( s, "<title-mode-color>", vm.getString( "document.test-problems.ord-color." + t ) );
		s = TexVarMonitor.replace( s, "<title-mode-text>", vm.getString( "document.test-problems.text." + t ) );
		s = TexVarMonitor.replace( s, "<body>", b.toString() );

		vm.setString( "document", s );
	}

	private void setDocumentTestHistory() {
		reports = null;
		StringBuffer s = new StringBuffer();
		String error = null;
		try {
			reports = getReports();
		} catch( Exception e ) {
			error = format( e );
		}
		if( error != null ) {
			s.append( TexVarMonitor.replace( vm.getString( "document.test-history-error.template" ), "<error>", error ) );
		} else if( reports == null || reports.size() == 0 ) {
			s.append( vm.getString( "document.test-history-empty.template" ) );
		} else {
			for( int i = 0; i < reports.size(); i++ ) {
				vm.setBoolean( "history." + i, i == 0 );
				setTestHistoryField( i );
				s.append( "\\field{history." + i + ".tex}\n" );
			}
		}
		String doc = vm.getString( "document.test-history.template" );
		doc = TexVarMonitor.replace( doc, "<body>", s.toString() );
		vm.setString( "document", doc );
	}

	private void setTestHistoryField( int index ) {
		if( reports == null || index < 0 || index >= reports.size() ) return;
		Hashtable report = (Hashtable)reports.elementAt( index );
		String comments = (String)report.get( "Error" );
		if( comments == null ) comments = (String)report.get( "Comments" );
		String date = (String)report.get( "Date" );

		if( vm.getBoolean( "history." + index ) ) {

			String template0 = vm.getString( "document.test-history-item-expanded-topic-0.template" );
			String template1 = vm.getString( "document.test-history-item-expanded-topic-1.template" );
			String clipboardTemplate = vm.getString( "clipboard-topic.template" );
			StringBuffer s0 = new StringBuffer();
			StringBuffer s1 = new StringBuffer();
			StringBuffer cs = new StringBuffer();
			int totalProblems = 0;
			int rightProblems = 0;
			long totalTime = 0;
			for( int i = 1;; i++ ) {
				String title = (String)report.get( "Title" + i );
				if( title == null ) break;

				String titlePlain = (String)report.get( "TitlePlain" + i );
				if( titlePlain == null ) titlePlain = title;

				vm.setString( "tmp_nt", (String)report.get( "NumberTotal" + i ) );
				vm.setString( "tmp_nr", (String)report.get( "NumberRight" + i ) );
				vm.setString( "tmp_tt", (String)report.get( "TimeTotal" + i ) );
				int numberTotal = vm.getInteger( "tmp_nt" );
				int numberRight = vm.getInteger( "tmp_nr" );
				long timeTotal = getLong( "tmp_tt" );
				totalProblems += numberTotal;
				rightProblems += numberRight;
				totalTime += timeTotal;

				String numRightTotalStr = numberTotal < 1 ? "" : String.valueOf( numberRight ) + " (" + (int)( (double)numberRight / numberTotal * 100 + 0.5 ) + "%)";
				String res0 = template0;
				res0 = TexVarMonitor.replace( res0, "<title>", title );
				res0 = TexVarMonitor.replace( res0, "<number-total>", String.valueOf( numberTotal ) );
				res0 = TexVarMonitor.replace( res0, "<number-right>", numRightTotalStr );
				res0 = TexVarMonitor.replace( res0, "<time-total>", t2s( timeTotal, SHOW_TIME_SEC ) );
				s0.append( res0 );
				String res1 = template1;
				res1 = TexVarMonitor.replace( res1, "<title>", title );
				res1 = TexVarMonitor.replace( res1, "<number-total>", String.valueOf( numberTotal ) );
				res1 = TexVarMonitor.replace( res1, "<number-right>", numRightTotalStr );
				res1 = TexVarMonitor.replace( res1, "<time-total>", t2s( timeTotal, SHOW_TIME_SEC ) );
				s1.append( res1 );
				String rest = clipboardTemplate;
				rest = TexVarMonitor.replace( rest, "\t", "" );
				rest = TexVarMonitor.replace( rest, "\n", "" );
				rest = TexVarMonitor.replace( rest, "\\t", "\t" );
				rest = TexVarMonitor.replace( rest, "\\n", "\n" );
				rest = TexVarMonitor.replace( rest, "<title>", titlePlain );
				rest = TexVarMonitor.replace( rest, "<number-total>", String.valueOf( numberTotal ) );
				rest = TexVarMonitor.replace( rest, "<number-right>", numRightTotalStr );
				rest = TexVarMonitor.replace( rest, "<time-total>", t2s( timeTotal, SHOW_TIME_SEC ) );
				cs.append( rest );
			}

			String numRightTotalStr = totalProblems < 1 ? "" : String.valueOf( rightProblems ) + " (" + (int)( (double)rightProblems / totalProblems * 100 + 0.5 ) + "%)";
			String s = vm.getString( "document.test-history-item-expanded.template" );
			s = TexVarMonitor.replace( s, "<index>", String.valueOf( index ) );
			s = TexVarMonitor.replace( s, "<date>", date );
			s = TexVarMonitor.replace( s, "<comments>", comments );
			s = TexVarMonitor.replace( s, "<topics-0>", s0.toString() );
			s = TexVarMonitor.replace( s, "<topics-1>", s1.toString() );
			s = TexVarMonitor.replace( s, "<number-total>", String.valueOf( totalProblems ) );
			s = TexVarMonitor.replace( s, "<number-right>", numRightTotalStr );
			s = TexVarMonitor.replace( s, "<time-total>", t2s( totalTime, SHOW_TIME_SEC ) );
			vm.setString( "history." + index + ".tex", s );

			String cs2 = vm.getString( "clipboard.template" );
			cs2 = TexVarMonitor.replace( cs2, "\t", "" );
			cs2 = TexVarMonitor.replace( cs2, "\n", "" );
			cs2 = TexVarMonitor.replace( cs2, "\\t", "\t" );
			cs2 = TexVarMonitor.replace( cs2, "\\n", "\n" );
			cs2 = TexVarMonitor.replace( cs2, "<index>", String.valueOf( index ) );
			cs2 = TexVarMonitor.replace( cs2, "<user>", vm.getString( "%user.name" ) );
			cs2 = TexVarMonitor.replace( cs2, "<date>", date );
			cs2 = TexVarMonitor.replace( cs2, "<comments>", comments );
			cs2 = TexVarMonitor.replace( cs2, "<topics>", cs.toString() );
			cs2 = TexVarMonitor.replace( cs2, "<number-total>", String.valueOf( totalProblems ) );
			cs2 = TexVarMonitor.replace( cs2, "<number-right>", numRightTotalStr );
			cs2 = TexVarMonitor.replace( cs2, "<time-total>", t2s( totalTime, SHOW_TIME_SEC ) );

			report.put( "Clipboard", cs2 );

			vm.let( "history-delete." + index + ".tip", "test-history-delete.tip" );
			vm.let( "history-copy." + index + ".tip", "test-history-copy.tip" );
			String deletePopup = vm.getString( "history-delete.popup" );
			deletePopup = TexVarMonitor.replace( deletePopup, "<index>", String.valueOf( index ) );
			vm.setString( "history-delete." + index + ".popup", deletePopup );
			vm.setString( "history-delete." + index + ".popup_delay", "0" );

		} else {
			String s = vm.getString( "document.test-history-item-collapsed.template" );
			s = TexVarMonitor.replace( s, "<index>", String.valueOf( index ) );
			s = TexVarMonitor.replace( s, "<date>", date );
			s = TexVarMonitor.replace( s, "<comments>", comments );
			vm.setString( "history." + index + ".tex", s );
		}
		vm.let( "history." + index + ".tip", "test-history.tip" );
	}

	private String getTitle( String node ) { return getTitle( node, false ); }
	private String getTitle( String node, boolean plain ) {
		if( plain ) {
			String title = vm.get( node + ".title.plain" );
			if( title != null ) return title;
			return getTitle( node );
		}
		String title = vm.get( node + ".title" );
		if( title != null ) return title;
		return vm.getString( node );
	}

	private String getFullTitleTopic( String node ) { return getFullTitleTopic( node, false ); }
	private String getFullTitleTopic( String node, boolean plain ) {
		String title = getTitle( node, plain );
		if( node.equals( "contents" ) ) return title;
		while( true ) {
			node = node.substring( 0, node.lastIndexOf( "." ) );
			if( node.equals( "contents" ) ) return title;
			title = getTitle( node, plain ) + ". " + title;
		}
	}

	private String getFullTitleProblem( String node ) {
		String title = vm.get( node + ".title" );
		if( title != null ) return title;
		title = vm.getString( "ProblemText" ) + "~" + vm.getString( node ).substring( 7 );
		for( int i = 0; i < 2; i++ ) {
			node = node.substring( 0, node.lastIndexOf( "." ) );
			if( node.equals( "contents" ) ) break;
			title = getTitle( node, false ) + ". " + title;
		}
		return title;
	}

	private String getHistoryTitleProblem( String node ) {
		String title = vm.getString( "ProblemText" ) + "~" + vm.getString( node ).substring( 7 );
		while( true ) {
			node = node.substring( 0, node.lastIndexOf( "." ) );
			if( node.equals( "contents" ) ) return "{\\size{-1}" + title + "}";
			title = getTitle( node, false ) + "~{\\color{#ee3300}\\triangleRight}\\\\" + title;
		}
	}

	private String href( String node ) {
		String fileName = node.endsWith( "p" ) ? "problem.tex" : "index.tex";
		do {
			fileName = vm.getString( node ) + "/" + fileName;
			node = node.substring( 0, node.lastIndexOf( "." ) );
		} while( !node.equals( "contents" ) );
		return fileName;
	}

	private void processProblem( String event ) {
		if( "show".equals( event ) ) {
			setModeProblem();
			if( mode == TEST_TESTING ) {
				Timer.start( "TestTickTimer", 1000 );
				startTime = System.currentTimeMillis();
			}
		}

		if( "TestTickTimer".equals( event ) ) {
			long currentTime = System.currentTimeMillis();
			long delta = currentTime - startTime;
			startTime = currentTime;
			int currentProblem = vm.getInteger( "%current-problem" );
			long totalTestTime = getLong( "%TotalTime" ) + delta;
			long problemTime = getLong( "%test-problems." + currentProblem + ".time" ) + delta;
			vm.setString( "%TotalTime", String.valueOf( totalTestTime ) );
			vm.setString( "%test-problems." + currentProblem + ".time", String.valueOf( problemTime ) );
			showTime();
			long limit = s2t( vm.getString( "%TimeLimit" ) );
			if( limit > 0 && totalTestTime > limit && mode == TEST_TESTING ) {
				vm.setBoolean( "%TimeExhausted", true );
				browser.historyBack();
			}
		}

		processTimeButtons( event );

		if( "CheckAnswer".equals( event ) ) {
			checkAnswerCounter = 0;
			Timer.start( "CheckAnswerTimer", 50 );
		}
		if( "CheckAnswerTimer".equals( event ) ) {
			if( checkAnswerCounter >= 50 ) {
				vm.setInteger( "CheckAnswer", 1 );
				Timer.stop( "CheckAnswerTimer" );
				return;
			} else if( checkAnswerCounter++ % 10 < 5 ) {
				boolean b = vm.getBoolean( "%99" );
				if( mode == TEST_TESTING ) {
					vm.setInteger( "CheckAnswer", 4 );
					int currentProblem = vm.getInteger( "%current-problem" );
					vm.setInteger( "%test-problems." + currentProblem + ".status", b ? PROBLEM_STATUS_RIGHT : PROBLEM_STATUS_WRONG );
				} else {
					vm.setInteger( "CheckAnswer", b ? PROBLEM_STATUS_RIGHT : PROBLEM_STATUS_WRONG );
				}
				return;
			} else {
				vm.setInteger( "CheckAnswer", 1 );
				return;
			}
		}
	}

	private void setModeProblem() {
		switch( mode ) {
			case TEST_INACTIVE:
			case TEST_DIALOG:
			case TEST_HISTORY: {
				vm.setBoolean( "GenProblem.disabled", false );
				vm.setBoolean( "CheckAnswer.disabled", false );
				vm.setBoolean( "ShowAnswer.disabled", false );
				vm.setBoolean( "Solution.disabled", false );
				vm.setBoolean( "Hint.disabled", false );
				vm.let( "CheckAnswer.tip", "CheckAnswerTip" );
				vm.setInteger( "ProblemTime", 0 );
				vm.setInteger( "TotalTime", 0 );
				vm.setString( "help-type", "problem" );
			} break;
			case TEST_TESTING: {
				vm.setBoolean( "GenProblem.disabled", true );
				vm.setBoolean( "CheckAnswer.disabled", false );
				vm.setBoolean( "ShowAnswer.disabled", true );
				vm.setBoolean( "Solution.disabled", true );
				vm.setBoolean( "Hint.disabled", true );
				vm.let( "CheckAnswer.tip", "RegisterAnswerTip" );
				vm.setInteger( "ProblemTime", 1 );
				vm.setInteger( "TotalTime", 1 );
				vm.setString( "help-type", "problem-testing" );
				showTime();
			} break;
			case TEST_VIEWING: {
				vm.setBoolean( "GenProblem.disabled", true );
				vm.setBoolean( "CheckAnswer.disabled", true );
				vm.setBoolean( "ShowAnswer.disabled", false );
				vm.setBoolean( "Solution.disabled", false );
				vm.setBoolean( "Hint.disabled", true );
				vm.let( "CheckAnswer.tip", "CheckAnswerTip" );
				vm.setInteger( "ProblemTime", 1 );
				vm.setInteger( "TotalTime", 1 );
				vm.setString( "help-type", "problem-viewing" );
				showTime();
			} break;
		}

		if( mode == TEST_TESTING || mode == TEST_VIEWING ) {
			vm.setString( HistoryTitleName, vm.getString( "%current-problem-title" ) );
			browser.historyUpdate();
		}
	}

	private void processStep( String event ) {
		if( "show".equals( event ) ) {
			switch( mode ) {
				case TEST_INACTIVE:
				case TEST_DIALOG:
				case TEST_HISTORY: {
					vm.setBoolean( "Lesson.disabled", false );
				} break;
				case TEST_TESTING:
				case TEST_VIEWING: {
					vm.setBoolean( "Lesson.disabled", true );
				} break;
			}

			vm.let( "CheckAnswer.tip", "CheckAnswerTip" );
		}

		if( "CheckAnswer".equals( event ) ) {
			checkAnswerCounter = 0;
			Timer.start( "CheckAnswerTimer", 50 );
		}
		if( "CheckAnswerTimer".equals( event ) ) {
			if( checkAnswerCounter >= 50 ) {
				vm.setInteger( "CheckAnswer", 1 );
				Timer.stop( "CheckAnswerTimer" );
				return;
			} else if( checkAnswerCounter++ % 10 < 5 ) {
				boolean b = vm.getBoolean( "%99" );
				vm.setInteger( "CheckAnswer", b ? PROBLEM_STATUS_RIGHT : PROBLEM_STATUS_WRONG );
				return;
			} else {
				vm.setInteger( "CheckAnswer", 1 );
				return;
			}
		}
	}

	private void processTimeButtons( String event ) {
		if( "TotalTime".equals( event ) ) {
			int show = vm.getInteger( "%TotalTimeMode" );
			vm.setInteger( "%TotalTimeMode", ( show + 1 ) % SHOW_TIME_CNT );
			showTime();
		}
		if( "ProblemTime".equals( event ) ) {
			int show = vm.getInteger( "%ProblemTimeMode" );
			vm.setInteger( "%ProblemTimeMode", ( show + 1 ) % SHOW_TIME_CNT );
			showTime();
		}
	}

	private void showTime() {
		int currentProblem = vm.getInteger( "%current-problem" );
		long totalTime = getLong( "%TotalTime" );
		long problemTime = getLong( "%test-problems." + currentProblem + ".time" );
		int totalMode = vm.getInteger( "%TotalTimeMode" );
		int problemMode = vm.getInteger( "%ProblemTimeMode" );
		long limit = s2t( vm.getString( "%TimeLimit" ) );
		int key = limit <= 0 ? 0 : (int)( totalTime * 100.0 / limit + 0.5 );
		vm.setString( "TotalTime_", t2tex( t2s( totalTime, totalMode ), key ) );
		vm.setString( "ProblemTime_", t2tex( t2s( problemTime, problemMode ), 0 ) );
	}

	private String t2tex( String s, int key ) {
		String r = "";
		r += "\\array{r1}{}{\\width{}\\hspacing{0}";
		r += "\\bgcolor{#ffffbb}";
		r += "\\parbox{t}{" + key + "%}{\\vspace{1.75}{}}&";
		r += "\\parbox{t}{" + ( 100 - key ) + "%}{}";
		r += "}\\hspace{-50%}\\clap{" + s + "}";
		return r;
	}

	private static String t2s( long i, int mode ) {
		if( mode == SHOW_TIME_NOT ) return "";
		i /= 1000;//sec
		long i_h = i / 3600; i = i % 3600;
		long i_m = i / 60; i = i % 60;
		return "" + i_h + ":" + (i_m < 10 ? "0" + i_m : "" + i_m) + (mode == SHOW_TIME_MIN ? "" : ":" + (i < 10 ? "0" + i : "" + i));
	}

	private static long s2t( String s ) {
		try {
			int i_h = 0;
			int i_m = 0;
			int i_s = 0;
			int i = s.indexOf( ":" );
			int j = i == -1 ? -1 : s.indexOf( ":", i + 1 );
			if( i != -1 || j != -1 ) {
				if( j == -1 ) {
					i_h = Integer.valueOf( s.substring( 0, i ) );
					i_m = Integer.valueOf( s.substring( i + 1 ) );
				} else {
					i_h = Integer.valueOf( s.substring( 0, i ) );
					i_m = Integer.valueOf( s.substring( i + 1, j ) );
					i_s = Integer.valueOf( s.substring( j + 1 ) );
				}
			} else {
				return Integer.valueOf( s );
			}
			return ( i_h * 3600 + i_m * 60 + i_s ) * 1000L;
		} catch( NumberFormatException e ) {
			return 0;
		}
	}

	private File getReportDir() throws Exception {
		File userHomeDir = new File( vm.getString( "%user.home" ) );
		File applDir = new File( userHomeDir, "CynoDor" );
		if( !applDir.exists() && !applDir.mkdir() ) throw new Exception( applDir.toString() );
		File reportDir = new File( applDir, vm.getString( "ReportDir" ) );
		if( !reportDir.exists() && !reportDir.mkdir() ) throw new Exception( reportDir.toString() );
		return reportDir;
	}

	private void saveReport() throws Exception {
		String encoding = vm.get( "%encoding" );
		File file = new File( getReportDir(), String.valueOf( System.currentTimeMillis() ) );
		FileOutputStream fps = new FileOutputStream( file );
		OutputStreamWriter fpw = encoding != null ? new OutputStreamWriter( fps, encoding ) : new OutputStreamWriter( fps );
		PrintWriter pw = new PrintWriter( fpw );
		pw.println( "Comments=" + vm.getString( "%TestComments" ) );
		pw.println( "TimeLimit=" + vm.getString( "%TimeLimit" ) );
		pw.println();
		if( saveReport( "contents", pw ) ) saveReportForNode( "contents", pw );
		pw.close();
	}

	private boolean saveReport( String node, PrintWriter pw ) {
		if( vm.get( node + ".1p" ) != null ) return true;
		boolean recursively = true;
		for( int i = 1;; i++ ) {
			String subnode = node + "." + i;
			if( vm.get( subnode ) == null ) break;
			if( vm.getInteger( '%' + document + "." + subnode + ".tag" ) != 1 ) {
				if( !saveReport( subnode, pw ) ) recursively = false;
			} else {
				saveReportForNode( subnode, pw );
				recursively = false;
			}
		}
		return recursively;
	}

	private void saveReportForNode( String node, PrintWriter pw ) {
		String title = getFullTitleTopic( node );
		String titlePlain = getFullTitleTopic( node, true );
		pw.println( "Title=" + title );
		if( !title.equals( titlePlain ) ) pw.println( "TitlePlain=" + titlePlain );
		int numberTotal = 0;
		int numberVisited = 0;
		int numberRight = 0;
		int numberWrong = 0;
		long timeTotal = 0;
		long timeVisited = 0;
		long timeRight = 0;
		long timeWrong = 0;
		int n = vm.getInteger( "%test-problems.n" );
		for( int i = 0; i < n; i++ ) {
			String node1 = vm.getString( "%test-problems." + i );
			if( !node1.startsWith( node + "." ) ) continue;
			numberTotal++;
			long time = getLong( "%test-problems." + i + ".time" );
			timeTotal += time;
			switch( vm.getInteger( "%test-problems." + i + ".status" ) ) {
				case PROBLEM_STATUS_VISITED:
					numberVisited++;
					timeVisited += time;
					break;
				case PROBLEM_STATUS_RIGHT:
					numberRight++;
					timeRight += time;
					break;
				case PROBLEM_STATUS_WRONG:
					numberWrong++;
					timeWrong += time;
					break;
			}
		}
		pw.println( "NumberTotal=" + numberTotal );
		pw.println( "NumberVisited=" + numberVisited );
		pw.println( "NumberRight=" + numberRight );
		pw.println( "NumberWrong=" + numberWrong );
		pw.println( "TimeTotal=" + timeTotal );
		pw.println( "TimeVisited=" + timeVisited );
		pw.println( "TimeRight=" + timeRight );
		pw.println( "TimeWrong=" + timeWrong );
		pw.println();
	}

	private Vector getReports() throws Exception {
		File dir = getReportDir();
		String[] files = dir.list();
		if( files == null ) return null;
		for( int i = 0; i < files.length; i++ ) {
			int u = i;
			for( int j = i + 1; j < files.length; j++ ) {
				if( files[ j ].compareTo( files[ u ] ) > 0 ) u = j;
			}
			String tmp = files[ i ];
			files[ i ] = files[ u ];
			files[ u ] = tmp;
		}
		DateFormat dateFormat = DateFormat.getDateInstance( DateFormat.SHORT );
		DateFormat timeFormat = new SimpleDateFormat( "HH:mm" );
		String encoding = vm.get( "%encoding" );
		Vector vec = new Vector( files.length, Math.max( 1, files.length / 10 ) );
		for( int i = 0; i < files.length; i++ ) {
			long fileNumber;
			try {
				fileNumber = Long.valueOf( files[ i ] );
			} catch( NumberFormatException e ) { continue; }
			Hashtable hash = new Hashtable();
			vec.addElement( hash );
			hash.put( "File", files[ i ] );
			Date date = new Date( fileNumber );
			hash.put( "Date", dateFormat.format( date ) + " " + timeFormat.format( date ) );
			BufferedReader br = null;
			try {
				File file = new File( getReportDir(), files[ i ] );
				FileInputStream fps = new FileInputStream( file );
				InputStreamReader fpr = encoding != null ? new InputStreamReader( fps, encoding ) : new InputStreamReader( fps );
				br = new BufferedReader( fpr );
				int blankLines = 0;
				for(;;) {
					String line = br.readLine();
					if( line == null ) break;
					line = line.trim();
					if( line.length() == 0 ) { blankLines++; continue; }
					int j = line.indexOf( "=" );
					if( j == -1 ) {
						hash.put( line, "" );
					} else {
						hash.put( line.substring( 0, j ).trim() + ( blankLines > 0 ? String.valueOf( blankLines ) : "" ), line.substring( j + 1 ).trim() );
					}
				}
				br.close();
			}
			catch( Exception e ) {
				hash.put( "Error", format( e ) );
				try { if( br != null ) br.close(); } catch( Exception ignored ) {}
			}
		}
		return vec;
	}

	private void deleteReport( int index ) throws Exception {
		if( reports == null || index < 0 || index >= reports.size() ) return;
		Hashtable hash = (Hashtable)reports.elementAt( index );
		File file = new File( getReportDir(), (String)hash.get( "File" ) );
		if( !file.delete() ) throw new Exception( file.toString() );
	}

	private void copyToClipboard( int index ) {
		if( reports == null || index < 0 || index >= reports.size() ) return;
		Hashtable hash = (Hashtable)reports.elementAt( index );
		String s = (String)hash.get( "Clipboard" );
		StringSelection ss = new StringSelection( s );
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents( ss, ss );
	}

	private String format( Exception e ) {
		StringBuffer s = new StringBuffer();
		String tt = e.toString();
		tt = tt.replace( '\\', '/' );
		StringTokenizer st = new StringTokenizer( tt, "/" );
		while( st.hasMoreTokens() ) {
			String token = st.nextToken();
			token = token.replace( ' ', '~' );
			s.append( token );
			if( st.hasMoreTokens() ) s.append( "/\\hspace{-0.5} " );
		}
		return s.toString();
	}

	private void setLong( String name, long value ) {
		vm.setString( name, String.valueOf( value ) );
	}

	private long getLong( String name ) {
		try {
			return Long.valueOf( vm.getString( name ) );
		} catch( NumberFormatException e ) {
			return 0;
		}
	}

}
