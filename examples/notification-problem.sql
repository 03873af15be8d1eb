-- A problem for NotificationExample: run with -Dpersistence.scripts=examples/notification-problem.sql
INSERT INTO AaaPostalAddress (POSTALADDR_ID, DOOR_NO, STREET, CITY, POSTALCODE) VALUES (900, '12', 'Harbour Road', 'Leeds', 'LS1 4AB');
INSERT INTO SDOrganization (ORG_ID, NAME, DESCRIPTION, POSTALADDR_ID) VALUES (900, 'Leeds office', 'Head office', 900);
INSERT INTO AaaUser (USER_ID, FIRST_NAME) VALUES (900, 'Dana'), (901, 'Sam');
INSERT INTO SDUser (USERID, FIRSTNAME, USERTYPE) VALUES (900, 'Dana', 'Technician'), (901, 'Sam', 'Requester');
UPDATE SDUser SET SIGNATURE = 'Regards,
The help desk' WHERE USERID = 1;
INSERT INTO Problem (PROBLEMID, TITLE, REPORTEDTIME, DUEBYTIME, STATUSID, PRIORITYID, URGENCYID, CATEGORYID, ORIGINATORID, OWNERID, SITEID)
  VALUES (900, 'Printers drop off the network', 1767261600000, 1767607200000, 1, 3, 3, 3, 901, 900, 900);
INSERT INTO ProblemToDescription (PROBLEMID, FULL_DESCRIPTION) VALUES (900, 'Every printer of the second floor loses its address after a restart.');
