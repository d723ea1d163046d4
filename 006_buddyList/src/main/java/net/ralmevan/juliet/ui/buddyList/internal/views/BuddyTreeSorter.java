/*
 * Orders buddy tree elements for any java.util.Comparator user, such as a sorted collection or a
 * list sort. compare picks a rule from the pair of element types. Groups always precede users. Two
 * users, or two participants, are ranked by presence and then by preferred display name. Two
 * groups go through compareGroupType, which chains weight, priority, invite-type and owner-type
 * tests before falling back to display name. The boolean fields are fixed settings that steer
 * those group tests and the final direction; only comparePresence is set outside its initializer,
 * through the constructor. Each helper returns -1, 0 or 1, and a 0 lets the next test decide.
 */
package net.ralmevan.juliet.ui.buddyList.internal.views;

import java.util.Comparator;

import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.contacts.Participant;
import net.ralmevan.pocclientoma.contacts.User;

public class BuddyTreeSorter implements Comparator<BuddyElement> {
    /**
     * With NETWORK_FIRST true and IMPORTED_FIRST false, compareGroupOwnerType puts non-imported
     * groups first; when the two flags are equal the owner test always yields 0.
     */
    private boolean NETWORK_FIRST = true;
    private boolean IMPORTED_FIRST = false;
    /**
     * Same pattern for invite type: with CHAT_FIRST true and PREARRANGED_FIRST false, groups are
     * ordered by descending type code; equal flags turn the test off.
     */
    private boolean CHAT_FIRST = true;
    private boolean PREARRANGED_FIRST = false;
    /**
     * When true, invite type is tested before owner type in compareGroupType; when false the two
     * tests swap order.
     */
    private boolean PRIORITY_OWNER_TYPE = true;
    
    /**
     * When false, compare negates every result, reversing the whole order including
     * groups-before-users.
     */
    private boolean ascendent = true;

    /**
     * When false, users and participants are ordered by display name only.
     */
    private boolean comparePresence = true;
    
    
    public BuddyTreeSorter() {
        super();
    }
    
    /**
     * Passing false skips presence ranking for both users and participants.
     */
    public BuddyTreeSorter(boolean comparePresence) {
        super();
        this.comparePresence = comparePresence;
    }
    
    @Override
    public int compare(BuddyElement el1, BuddyElement el2) {
    	// Fixed at true, so a group sorts before a user in either argument order, which keeps the
    	// comparison symmetric.
    	boolean groupsFirst = true;
        int sort = 0;
        
        // element types: 0 = contact, 1 = group, 2 = participant
        if(el1.getType() == BuddyElement.USER && el2.getType() == BuddyElement.USER) {

            User u1 = (User)el1.getContact();
            User u2 = (User)el2.getContact();
            
            sort = 0;
            // A failure while reading presence is only printed; sort stays 0 and the display name
            // decides.
            try{
               if(comparePresence) {
                   sort = compareContactPresence(u1, u2);
               }

            } catch(Exception e) {
                System.err.println(e.getMessage());
            }
            
            if(sort == 0) {
                sort = u1.getPreferredDisplayName().compareTo(u2.getPreferredDisplayName());
            }
            
        } else if(el1.getType() == BuddyElement.GROUP && el2.getType() == BuddyElement.USER) {

            sort = (groupsFirst == true) ? -1 : 1;            

        } else if(el1.getType() == BuddyElement.USER && el2.getType() == BuddyElement.GROUP) {

            sort = (groupsFirst == true) ? 1 : -1;            

        } else if (el1.getType() == BuddyElement.GROUP && el2.getType() == BuddyElement.GROUP) {
            
            IGroup group1 = (IGroup)el1.getContact();
            IGroup group2 = (IGroup)el2.getContact();

            sort = compareGroupType(group1, group2);
            
            if(sort == 0) {
                sort = group1.getDisplayName().compareTo(group2.getDisplayName());
            }

        } else if (el1.getType() == BuddyElement.PARTICIPANT && el2.getType() == BuddyElement.PARTICIPANT) {
            
            Participant p1 = (Participant)el1.getContact();
            Participant p2 = (Participant)el2.getContact();
            
            sort = 0;
            try{
                if(comparePresence) {
                    sort = compareAffiliation(p1, p2);
                }

             } catch(Exception e) {
                 System.err.println(e.getMessage());
             }
             
             if(sort == 0) {
                 sort = p1.getPreferredDisplayName().compareTo(p2.getPreferredDisplayName());
             }
 
        } else {
            // Any other pairing, such as a user with a participant or a group with a participant,
            // is ordered by the contacts' preferred display names alone.
            sort = el1.getContact().getPreferredDisplayName().compareTo(el2.getContact().getPreferredDisplayName());            
        }
        
        return (ascendent == true) ? sort : -sort;
    }



    /**
     * Maps each user to a rank with contactNumOrder and puts the higher rank first, so presence 3
     * (rank 50) against presence 1 (rank 0) returns -1.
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
     * Ranks participants by presence through contactNumOrder, exactly as compareContactPresence
     * does for users.
     */
    private int compareAffiliation(Participant user1, Participant user2) {       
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
     * Turns a presence code into a sort rank; bigger ranks sort earlier. Codes 3, 0, 2 and 1 give
     * 50, 25, 10 and 0. Any other code c gives 56 - c, so presence 5 gives 51 and ranks ahead of
     * code 3, while presence 10 gives 46 and lands between codes 3 and 0.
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


    /**
     * Participant overload with the same ranks as the user version.
     */
    private int contactNumOrder(Participant u) {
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

    
    /**
     * With a default weight of 0 on both groups, priority, invite type and owner type decide
     * in turn. Otherwise the lower weight sorts first.
     */
    private int compareGroupType(IGroup group1, IGroup group2) {
        int sort = 0;

        // Weights 0 and 5 skip this branch, and 0 < 5 then returns -1, so an unweighted group
        // precedes a weighted one.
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
            sort = 1;
        } else if (group1.getWeight() < group2.getWeight()) {
            sort = -1;
        } else {
            sort = 0;
        }
        
        return sort;
    }
    
    
    /**
     * Compares the groups' numeric type codes. With the current flags CHAT_FIRST applies and the
     * larger code sorts first, so types 1 and 0 give -1. When only PREARRANGED_FIRST is true, the
     * smaller code leads instead.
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
     * Orders by isImported. With NETWORK_FIRST set, a group that is not imported returns -1
     * against an imported one, and two groups with the same flag tie.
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
     * Promotes only a group whose type and priority are both 0; any other difference returns 0 and
     * leaves the decision to later tests. For example, (type 0, prio 0) against (type 0, prio 2)
     * gives -1, while (type 1, prio 0) against (type 2, prio 3) gives 0.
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
}
