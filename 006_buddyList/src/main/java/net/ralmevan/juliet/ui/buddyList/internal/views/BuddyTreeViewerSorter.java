/*
 * Applies the same element ordering as BuddyTreeSorter, but as a JFace ViewerSorter for a tree
 * viewer. Groups come before users, and two groups go through the weight, priority, invite-type
 * and owner-type chain. Every tie and every other pairing is handed to ViewerSorter's own compare.
 * Users are ranked by presence only when a Tree has been given through setTree and that tree holds
 * at most 100 top-level items. Participants get no special case and fall through to the inherited
 * comparison.
 */
package net.ralmevan.juliet.ui.buddyList.internal.views;

import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.User;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Tree;

public class BuddyTreeViewerSorter extends ViewerSorter {
    /**
     * These fixed flags act as in BuddyTreeSorter: non-imported groups first, larger invite type
     * codes first, and invite type tested before owner type.
     */
    private boolean NETWORK_FIRST = true;
    private boolean IMPORTED_FIRST = false;
    private boolean CHAT_FIRST = true;
    private boolean PREARRANGED_FIRST = false;
    private boolean PRIORITY_OWNER_TYPE = true;
    
    /**
     * When false, compare negates each result, reversing the whole order.
     */
    private boolean ascendent = true;

    /**
     * Set only by setTree; while it is null, users are never ranked by presence.
     */
    private Tree mTree;
    
    
    @Override
    public int compare(Viewer viewer, Object o1, Object o2) {
    	// Always true, so a group sorts before a user from either side.
    	boolean groupsFirst = true;
        int sort = 0;
        
        // Assumes every tree element is a BuddyElement; any other object makes these casts throw
        // ClassCastException.
        BuddyElement el1 = (BuddyElement)o1;
        BuddyElement el2 = (BuddyElement)o2;
        
        // element types: 0 = contact, 1 = group
        if(el1.getType() == BuddyElement.USER && el2.getType() == BuddyElement.USER) {

            User u1 = (User)el1.getContact();
            User u2 = (User)el2.getContact();
            
            // presence ordering only for small trees
            if(mTree != null && mTree.getItems().length <= 100) {
                sort = compareContactPresence(u1, u2);
            }

            if(sort == 0) {
                // The inherited comparison orders by category and then by the label text the
                // viewer's label provider gives.
                sort = super.compare(viewer, o1, o2);
            }
            
        } else if(el1.getType() == BuddyElement.GROUP && el2.getType() == BuddyElement.USER) {

            sort = (groupsFirst == true) ? -1 : 1;            

        } else if(el1.getType() == BuddyElement.USER && el2.getType() == BuddyElement.GROUP) {

            sort = (groupsFirst == true) ? 1 : -1;            

        } else if (el1.getType() == BuddyElement.GROUP && el2.getType() == BuddyElement.GROUP) {
            
            IGroup group1 = (IGroup)el1.getContact();
            IGroup group2 = (IGroup)el2.getContact();

            sort = compareGroupType(viewer, group1, group2);
            
            if(sort == 0) {
                sort = super.compare(viewer, o1, o2);
            }
        } else {
            // Participants and mixed pairs, such as a user with a participant, land here.
            sort = super.compare(viewer, o1, o2);            
        }
        
        return (ascendent == true) ? sort : -sort;
    }



    /**
     * The higher rank from contactNumOrder sorts first; equal ranks return 0, so the label
     * comparison decides.
     */
    private int compareContactPresence(User user1, User user2) {
        
        int type1 = contactNumOrder(user1);
        int type2 = contactNumOrder(user2);
        
        if(type1 > type2) {
            // avaiable first
            return -1;
            
        } else if(type1 == type2) {
            // the same type
            return 0;
            
        } else {
            // unavailable last
            return 1;            
        }
    }
    
    
    /**
     * Same ranks as in BuddyTreeSorter: codes 3, 0, 2 and 1 map to 50, 25, 10 and 0, and any other
     * code c maps to 56 - c, so code 4 gives 52 and outranks code 3.
     */
    private int contactNumOrder(User u) {
        if(u.getPresence() == 3) {
            return 50;
            
        } else if(u.getPresence() == 0) {
            return 25;
            
        } else if(u.getPresence() == 2) {
            return 10;
            
        } else if(u.getPresence() == 1) {
            return 0;
            
        } else { // other status
            return - u.getPresence() + 50 + 6;
        }        
    }


    private int compareGroupType(Viewer viewer, IGroup group1, IGroup group2) {
        int sort = 0;

        // Only a zero weight on both groups leads to the type rules; otherwise the lower
        // weight sorts first.
        if (group1.getWeight() == 0 && group2.getWeight() == 0) { //default weight

            sort = compareGroupPriorityType(group1, group2);
            
            if(sort == 0) { //types equals

                if(PRIORITY_OWNER_TYPE) {
                    sort = compareGroupInviteType(group1, group2);
                    
                    if(sort == 0) { //invite types equals
                        sort = compareGroupOwnerType(group1, group2);
                    }
                    
                } else {
                    sort = compareGroupOwnerType(group1, group2);
                    
                    if(sort == 0) { //owner types equals
                        sort = compareGroupInviteType(group1, group2);
                    }                
                }

            } // else (sort != 0) - OK

        } else if (group1.getWeight() > group2.getWeight()) {
            // Weights 3 and 1 return 1, so the group with weight 1 comes first.
            sort = 1;
        } else if (group1.getWeight() < group2.getWeight()) {
            sort = -1;
        } else {
            sort = 0;
        }
        
        return sort;
    }
    
    
    /**
     * Has an effect only when exactly one of CHAT_FIRST and PREARRANGED_FIRST is true. With the
     * current values the larger type code leads, so codes 2 and 0 give -1.
     */
    public int compareGroupInviteType(IGroup group1, IGroup group2) {
        int sort = 0;

        if(CHAT_FIRST == PREARRANGED_FIRST) {
            sort = 0;
            
        } else {
            int type1 = group1.getGroup().getType().getType();
            int type2 = group2.getGroup().getType().getType();

            if(PREARRANGED_FIRST) {
                if (type1 < type2) {
                    sort = -1;
                } else if (type1 > type2) {
                    sort = 1;
                } else {
                    sort = 0;
                }

            } else if(CHAT_FIRST) {
                if (type1 < type2) {
                    sort = 1;
                } else if (type1 > type2) {
                    sort = -1;
                } else {
                    sort = 0;
                }
            }
        }

        return sort;
    }

    /**
     * Under NETWORK_FIRST this returns -1 when only the second group is imported; equal isImported
     * values tie.
     */
    public int compareGroupOwnerType(IGroup group1, IGroup group2) {
        int sort = 0;

        if(NETWORK_FIRST == IMPORTED_FIRST) {
            sort = 0;
            
        } else {
            boolean foreign1 = false;
            boolean foreign2 = false;

            foreign1 = group1.isImported();
            foreign2 = group2.isImported();

            if (foreign1 == foreign2) {
                sort = 0;

            } else if(NETWORK_FIRST) {
                if (foreign1) {
                    sort = 1;
                } else {
                    sort = -1;
                }

            } else if(IMPORTED_FIRST) {
                if (foreign1) {
                    sort = -1;
                } else {
                    sort = 1;
                }
            }            
        }

        return sort;
    }

    /**
     * Only a group with type 0 and priority 0 is lifted ahead; any other mismatch yields 0. For
     * example, (type 0, prio 1) against (type 3, prio 0) gives 0.
     */
    public int compareGroupPriorityType(IGroup group1, IGroup group2) {
        int sort = 0;

        int prio1 = group1.getPriority();
        int type1 = group1.getGroup().getType().getType();

        int prio2 = group2.getPriority();
        int type2 = group2.getGroup().getType().getType();

        if (type1 == type2 && prio1 == prio2) {
            sort = 0;
        } else if (type1 == 0 && prio1 == 0) {
            sort = -1;
        } else if (type2 == 0 && prio2 == 0) {
            sort = 1;
        } else {
            sort = 0;
        }

        return sort;
    }



    /**
     * Must be called before sorting for presence ranking to happen; the tree is read on every user
     * comparison, so its current item count decides.
     */
    public void setTree(Tree tree) {
        this.mTree = tree;
        
    }
}
